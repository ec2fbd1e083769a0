/*
 * Detail screen that shows a bundled HTML help page in a WebView, with neither a footer bar nor a
 * right button.
 */
package com.galtenia.touregopublic.essential.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.galtenia.R;

public class EssentialDetailActivity extends HasBackActivity {
	WebView webView;

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_essential_detail;
	}

	@Override
	protected boolean hasFooterBar() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.essential_title);

		// The page path is fixed, so every article tapped in the essential list opens this same
		// content.
		webView = (WebView) findViewById(R.id.wbEssentialDetail);
		webView.loadUrl("file:///android_asset/help/mrtsystem.html");
	}

	@Override
	protected boolean hasRightButton() {
		return false;
	}
}
