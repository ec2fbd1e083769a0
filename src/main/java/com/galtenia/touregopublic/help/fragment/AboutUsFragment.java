/*
 * Web-view fragment that shows a page whose URI and title resource come from its arguments bundle.
 * Both factories put "uri" and "titleId" in the bundle and build the fragment by class name, and
 * getUrl and setTitleName read those values back, so the fragment has to be created through a
 * factory.
 */
package com.galtenia.touregopublic.help.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtenia.commons.fragment.GalteniaWebViewFragment;
import com.galtenia.galtenia.R;

public class AboutUsFragment extends GalteniaWebViewFragment {

	public static AboutUsFragment newInstance(Context context, String uri) {
		Bundle bundle = new Bundle();
		bundle.putString("uri", uri);
		bundle.putInt("titleId", R.string.help_about_us_title);
		return (AboutUsFragment) Fragment.instantiate(context, AboutUsFragment.class.getName(), bundle);
	}

	/**
	 * Unlike the two-argument factory, this one also logs an About_Us_Screen analytics event with
	 * an empty parameter bundle on every call.
	 */
	public static AboutUsFragment newInstance(Context context, String uri, int titleId) {
		Bundle bundle = new Bundle();
		bundle.putString("uri", uri);
		bundle.putInt("titleId", titleId);
        Bundle params = new Bundle();

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("About_Us_Screen", params);
        return (AboutUsFragment) Fragment.instantiate(context, AboutUsFragment.class.getName(), bundle);
	}
	@Override
	protected String getUrl() {
		return getArguments().getString("uri");
	}

	@Override
	protected void setTitleName() {
		// Falls back to the About Us title when the arguments have no titleId.
		setTitleName(getArguments().getInt("titleId", R.string.help_about_us_title));
	}
}
