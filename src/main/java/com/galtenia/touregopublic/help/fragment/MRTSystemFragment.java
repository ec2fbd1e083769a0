/*
 * Web-view fragment that shows the bundled MRT system page. A "zh" locale gets its own page, and
 * any other or null locale gets the default page.
 */
package com.galtenia.touregopublic.help.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.fragment.GalteniaWebViewFragment;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;

public class MRTSystemFragment extends GalteniaWebViewFragment {

	public static MRTSystemFragment newInstance(Context context) {
		return (MRTSystemFragment) Fragment.instantiate(context, MRTSystemFragment.class.getName());
	}
	@Override
	protected String getUrl(){
		// The locale is read through the application-wide context rather than the fragment's own,
		// and a null result is checked before comparing.
		String locale = PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext());
		if (locale != null && locale.equalsIgnoreCase("zh")) {
			return "file:///android_asset/help/mrtsystemzh.html";
		}
      return "file:///android_asset/help/mrtsystem.html";
    }

	@Override
	protected void setTitleName() {
		setTitleName(R.string.help_mrt_system);
	}
}
