/*
 * Shows one web page in a WebView, with its address, title and side-menu switch read from the
 * launching intent's extras. onCreate reads those extras before the base class builds the screen.
 * It then loads the page and attaches a page client that drives the loading indicator and error
 * dialog, a chrome client that turns JavaScript alerts into app dialogs, and a key listener that
 * steps back through page history.
 */
package com.galtenia.touregopublic.participatingmechant.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;

public class WebViewActivity  extends HasBackActivity implements View.OnClickListener {
    private WebView wvContent;
    private String url;
    private String title;
    /**
     * Starts false, so the right menu and button stay off when the intent carries no extras.
     */
    private Boolean showSideMenu=false;

    @Override
    protected int getRightMenuContentView() {
        // Gives 0 in place of a layout id while the side menu is off; otherwise defers to the base
        // class.
        if(showSideMenu==false){
            return 0;
        }
        return super.getRightMenuContentView();
    }

    @Override
    protected boolean hasRightButton() {
        return showSideMenu;
    }


    @Override
    protected int getActivityLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so showSideMenu already holds its final value if
        // the base class asks hasRightButton or getRightMenuContentView while setting up.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
            title =extras.getString("title");
            // Bundle.getBoolean gives false when the key is absent.
            showSideMenu=extras.getBoolean("showSideMenu");
        }
        super.onCreate(savedInstanceState);
        setTitle(title);

        wvContent = (WebView) findViewById(R.id.wv_content);

        wvContent.loadUrl(url);
        wvContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wvContent.getSettings().setJavaScriptEnabled(true);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page load into this same WebView; returning true marks
                // the navigation as handled here.
                wvContent.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                // Each page start shows the loading indicator, which page finish or load error
                // hides again.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                hideLoading();
                // After a load error the dialog's button closes this screen.
                promptErrorAlert();
            }
        });

        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                DialogButton btn = DialogButton.newInstance(getString(R.string.ok), null);
                showMessage(getString(R.string.title_info), message, btn);
                // confirm() answers the page's alert at once, so the script goes on while the app
                // dialog stays open.
                result.confirm();
                return true;
            };
        });
        // Scale 1 together with overview mode and wide viewport opens the page zoomed out to its
        // full width, with pinch and built-in zoom controls enabled.
        wvContent.setInitialScale(1);
        wvContent.getSettings().setLoadWithOverviewMode(true);
        wvContent.getSettings().setUseWideViewPort(true);
        wvContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvContent.getSettings().setBuiltInZoomControls(true);
        wvContent.getSettings().setSupportZoom(true);
        wvContent.setPadding(0, 0, 0, 0);
        wvContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wvContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release acts, so one press goes back one page; with no history,
                // false lets the activity handle back as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (wvContent.canGoBack()) {
                        wvContent.goBack();
                        return true;
                    }
                }
                return false;
            }     });
    }


    @Override
    public void onClick(View v) {

    }


    protected void promptErrorAlert() {
        DialogButton btn = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the base class's onBackPressed directly, skipping any override in this
                // class.
                WebViewActivity.super.onBackPressed();
            }
        });
        showError(getString(R.string.error_connection), btn);
    }

}
