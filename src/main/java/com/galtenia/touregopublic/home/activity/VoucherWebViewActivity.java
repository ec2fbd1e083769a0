/*
 * Shows a web page given by the intent extras "url" and "title", with a side menu when
 * "showSideMenu" is true. onCreate reads the extras, builds the base activity, loads the page and
 * configures the WebView. Links stay inside the WebView, and a finished page or a load error hides
 * the loading indicator. An error also opens a dialog that leaves the screen, and JavaScript
 * alerts appear as app dialogs. The back key steps back through page history before the activity
 * handles it.
 */
package com.galtenia.touregopublic.home.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;

public class VoucherWebViewActivity extends HasBackActivity implements View.OnClickListener {

    private WebView wvContent;
    private String url;
    private String title;
    /**
     * Stays false when the extras are missing; getBoolean also gives false for an absent key.
     */
    private Boolean showSideMenu = false;

    @Override
    protected int getRightMenuContentView() {
        // Zero means no right menu content when the side menu is off.
        if (!showSideMenu)
            return 0;
        else
            return super.getRightMenuContentView();
    }

    @Override
    protected boolean hasRightButton() {
        return showSideMenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
            showSideMenu = bundle.getBoolean("showSideMenu");
        }
        // Extras are read first so showSideMenu is already set should the base onCreate ask
        // hasRightButton or getRightMenuContentView.
        super.onCreate(savedInstanceState);

        setTitle(title);
        wvContent = (WebView) findViewById(R.id.wv_content);
        wvContent.loadUrl(url);
        WebSettings settings = wvContent.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setJavaScriptEnabled(true);

        wvContent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView instead of leaving the screen.
                wvContent.loadUrl(url);
                return true; // then it is not handled by default action
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hideLoading();
                // After the loading indicator is cleared, the error dialog offers the way out of
                // the page.
                promptErrorAlert();
            }
        });

        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                DialogButton btnOK = DialogButton.newInstance(getString(R.string.ok), null);

                showMessage(getString(R.string.title_info), message, btnOK);
                // Confirming at once lets the page's script continue without waiting for the
                // dialog; returning true stops the WebView's own alert.
                result.confirm();
                return true;
            }
        });

        // With overview mode and wide viewport, an initial scale of 1 starts the page zoomed out
        // to fit its width.
        wvContent.setInitialScale(1);
        wvContent.getSettings().setLoadWithOverviewMode(true);
        wvContent.getSettings().setUseWideViewPort(true);
        // This replaces the NORMAL algorithm set earlier, so SINGLE_COLUMN is the one in force.
        wvContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wvContent.getSettings().setBuiltInZoomControls(true);
        wvContent.getSettings().setSupportZoom(true);
        wvContent.setPadding(0, 0, 0, 0);
        wvContent.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Set the Webview keyboard buttons.
        wvContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on release of back only while the page has history; otherwise false leaves
                // back to the activity.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == MotionEvent.ACTION_UP)) {
                    if (wvContent.canGoBack()) {
                        wvContent.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

    }

    protected void promptErrorAlert() {
        showError(getString(R.string.error_connection), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK goes through the base class's back handling.
                VoucherWebViewActivity.super.onBackPressed();
            }
        }));
    }

    @Override
    protected int getActivityLayout() {

        return R.layout.activity_webview;

    }

    @Override
    public void onClick(View view) {
    }


}
