package com.galtenia.commons.wg;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps link taps out of the WebView that shows a local HTML text: each tapped URL goes to the
 * OnLinkClick handler instead.
 */
public class CustomWebviewClient extends WebViewClient {

    public interface OnLinkClick {
        void onLinkClick(String url);
    }

    private final Context context;
    private final OnLinkClick onLinkClick;

    public CustomWebviewClient(Context context, OnLinkClick onLinkClick) {
        this.context = context;
        this.onLinkClick = onLinkClick;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (onLinkClick != null) {
            onLinkClick.onLinkClick(url);
        }
        return true;
    }
}
