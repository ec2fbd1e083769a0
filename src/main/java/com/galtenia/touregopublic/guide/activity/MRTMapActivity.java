/*
 * Shows a web-hosted guide document in a WebView, under a header with a back image and an optional
 * location row. onCreate looks up the views, justifies the intro text where the platform allows
 * it, and fills or hides the location row from PrefUtil values. It then configures the WebView
 * through setWebViewSetting and loads a fixed URL. The remaining overrides give the inherited
 * HasBackActivity its layout id and flags.
 */
package com.galtenia.touregopublic.guide.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;

public class MRTMapActivity extends HasBackActivity implements View.OnClickListener{
    private WebView webview;
    private ImageView btn_back_img;
    private TextView tv_introd;
    /**
     * The location strings are filled from PrefUtil in onCreate and are used only there.
     */
    String nearLocation = "";
    String countryName = "";
    String countryCode = "";
    String currentloc = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btn_back_img = (ImageView) findViewById(R.id.btn_back_img);

        tv_introd = (TextView) findViewById(R.id.tv_introd);

        webview = (WebView) findViewById(R.id.webview);

        // Inter-word justification exists only from Android O (API 26), so older devices keep the
        // default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tv_introd.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        btn_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getId() == btn_back_img.getId()){
                    // Hands the tap to the inherited onLeftButtonClick.
                    onLeftButtonClick(view);
                }
            }
        });

        // If a current location is stored, show the stored place, country name and code. Otherwise
        // the location row is hidden.
        currentloc=PrefUtil.getCurrentloc(getApplicationContext());
        if(!currentloc.equals("") && currentloc!=null){
            nearLocation=PrefUtil.getNearLocation(getApplicationContext());
            countryName=PrefUtil.getCountryName(getApplicationContext());
            countryCode=PrefUtil.getCountryCode(getApplicationContext());
            // The row is filled only when all three values are non-null. The next check hides it
            // again when all three are empty, for example when a current location is stored but it
            // has no place, country name or code.
            if(nearLocation!=null && countryName!=null && countryCode!=null){
                setLocationName(nearLocation,countryName,countryCode);
            }

            if("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)){
                hideLocationName();
            }
        }else{
            hideLocationName();
        }

        // The settings are applied before loadUrl so the first load already uses them. Setting a
        // WebViewClient keeps link navigation inside this WebView instead of handing it to an
        // external browser.
        setWebViewSetting(webview);
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl("https://e.issuu.com/embed.html?d=eguide_layout-updated_as_of_23_feb_2023_version_o&hideIssuuLogo=true&u=sample_user");
    }

    /**
     * Fits the page to the screen width through a wide viewport, overview mode and a single-column
     * layout. It always fetches from the network rather than the cache, turns off zoom, and on
     * Lollipop and later sets the compatibility mixed-content mode.
     */
    private void setWebViewSetting(WebView mWebKit) {
        WebSettings mWebSetting = mWebKit.getSettings();
        mWebSetting.setUseWideViewPort(true);
        mWebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSetting.setLoadWithOverviewMode(true);

        mWebSetting.setDomStorageEnabled(true);
        mWebSetting.setDefaultTextEncodingName("UTF-8");
        mWebSetting.setAllowContentAccess(true);
        mWebSetting.setAllowFileAccess(true);
        mWebSetting.setAllowFileAccessFromFileURLs(true);
        mWebSetting.setAllowUniversalAccessFromFileURLs(true);
        mWebSetting.setJavaScriptEnabled(true);
        mWebSetting.setSupportZoom(false);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            mWebSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mrtmap;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * These flags are read by the inherited base: no left header button, home footer state, a
     * footer bar and the location row.
     */
    @Override
    protected boolean hasLeftButton() { return false; }

    @Override
    protected boolean isHomeFooterState() { return true; }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }
}
