package com.galtenia.commons.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenia.apps.fragment.CustomViewFragment;

/**
 * Shows the page at getUrl() in a WebView under the fragment header; links open in the same view.
 */
public abstract class GalteniaWebViewFragment extends CustomViewFragment {

    protected WebView webView;

    protected abstract String getUrl();

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(mActivity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient());
        loadUrl();
        return webView;
    }

    /**
     * (Re)loads getUrl(); does nothing for an empty url.
     */
    protected void loadUrl() {
        String url = getUrl();
        if (webView != null && url != null && !url.isEmpty())
            webView.loadUrl(url);
    }
}
