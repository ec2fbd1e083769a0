package com.galtenia.touregopublic.voucher.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;

import java.nio.charset.StandardCharsets;

/**
 * U-Plan voucher page: posts the "postData" extra to the "url" extra (both from
 * API_CHECK_UPLAN_MCO_VOUCHER_REQUEST) and shows the answer. Links stay in the page.
 */
public class VoucherUPIActivity extends HasBackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        WebView wvContent = (WebView) findViewById(R.id.wv_content);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.setWebViewClient(new WebViewClient());
        wvContent.postUrl(bundle.getString("url"), bundle.getString("postData").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_webview;
    }
}
