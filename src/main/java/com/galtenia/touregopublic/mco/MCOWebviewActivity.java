/*
 * Shows a page whose address comes from the "url" intent extra in a WebView with JavaScript
 * enabled. Links open inside the same view, a loading indicator covers each page load, and
 * JavaScript alerts appear as app dialogs. Back does nothing here, so the right header button,
 * which goes home, is the way out.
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

public class MCOWebviewActivity extends MCOActivity implements View.OnClickListener{
	private String url;
	private WebView wvContent;

	@Override
	protected boolean hasLeftButton(){
		return false;
	}

	/**
	 * An empty body swallows Back, so neither history navigation nor finishing happens.
	 */
	@Override
	public void onBackPressed(){

	}

	@Override
	protected void onRightButtonClick(View v){
		finish();
		openHomePage();
	}

	@Override
	protected int getActivityLayout(){
		return R.layout.activity_webview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		setTitle(getResources().getString(R.string.galtenia_mobile_checkout));

		if (extras != null){
			url = extras.getString("url");
		}

		wvContent =(WebView) findViewById(R.id.wv_content);
		wvContent.loadUrl(url);

		WebSettings webSettings = wvContent.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setJavaScriptEnabled(true);

		wvContent.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				wvContent.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				super.onPageStarted(view, url, favicon);
				showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url){
				hideLoading();
			}
		});

		wvContent.setWebChromeClient(new WebChromeClient(){
			// The alert is confirmed at once, so page script carries on without waiting for the
			// user to dismiss the dialog.
			public boolean onJsAlert(WebView view, String url, String message, JsResult result){
				DialogButton buttonOK = DialogButton.newInstance(getString(R.string.ok), null);
				showMessage(getString(R.string.title_info), message, buttonOK);
				result.confirm();
				return true;
			}
		});

	}

	@Override
	public void onClick(View v) {

	}
}
