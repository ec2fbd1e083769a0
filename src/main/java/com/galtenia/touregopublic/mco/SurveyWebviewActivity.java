/*
 * Shows a survey web page inside the mobile-checkout flow. The page address comes from the "url"
 * intent extra. A WebViewClient keeps navigation inside the same WebView and ties the loading
 * indicator to page start and finish. A WebChromeClient turns JavaScript alerts into app dialogs.
 * The right header button is the exit; back presses are ignored.
 */
package com.galtenia.touregopublic.mco;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;

public class SurveyWebviewActivity extends MCOActivity implements View.OnClickListener {
    private WebView wvContent;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        setTitle(getResources().getString(R.string.galtenia_mobile_checkout));

        if (bundle != null) {
            // url stays null when the intent carries no extras.
            url = bundle.getString("url");
        }

        wvContent = (WebView) findViewById(R.id.wv_content);
        WebSettings webSettings = wvContent.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webSettings.setJavaScriptEnabled(true);
        wvContent.loadUrl(url);

        wvContent.setWebViewClient(new WebViewClient() {
            // Loads each followed link in this WebView and returns true, so no external browser is
            // opened.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                wvContent.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Paired with hideLoading in onPageFinished, so the indicator covers each page
                // load, including redirects.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }
        });
        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The OK button has a null listener, so it only dismisses the dialog.
                DialogButton dialogButton = DialogButton.newInstance(getString(R.string.ok), null);
                showMessage(getString(R.string.footer_info), message, dialogButton);
                // Confirms the alert straight away instead of waiting for the dialog, so the
                // page's script carries on while the message is still shown.
                result.confirm();
                return true;
            }
        });
    }

    /**
     * Finishes this screen before opening the home page, so the survey does not stay on the back
     * stack.
     */
    @Override
    protected void onRightButtonClick(View v) {
        finish();
        openHomePage();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_webview;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    /**
     * Empty body without super, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
    }
}
