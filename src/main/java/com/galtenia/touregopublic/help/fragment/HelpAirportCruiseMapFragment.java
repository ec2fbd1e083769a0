/*
 * Web-view fragment that shows a bundled airport and cruise centre map page chosen by the stored
 * locale code, with a fixed title resource.
 */
package com.galtenia.touregopublic.help.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.galtenia.commons.fragment.GalteniaWebViewFragment;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;

public class HelpAirportCruiseMapFragment extends GalteniaWebViewFragment {

    public static HelpAirportCruiseMapFragment newInstance(Context context) {
        return (HelpAirportCruiseMapFragment) Fragment.instantiate(context,
                HelpAirportCruiseMapFragment.class.getName());
    }
    @Override
    protected String getUrl(){
        // Passes the fragment's current context to the overload below.
        return getUrl(getContext());
    }
    protected String getUrl(Context context){
        // The locale is read again in each branch. "zh", "id" and "ja" (in any case) map to their
        // own pages, and any other code falls through to aircruisemap.html.
        if (PrefUtil.getLocaleCode(context).equalsIgnoreCase("zh")) {
            return "file:///android_asset/help/aircruisemap_zh.html";
        }
        else if (PrefUtil.getLocaleCode(context).equalsIgnoreCase("id")) {
            return "file:///android_asset/help/aircruisemap_id.html";
        }
        else if (PrefUtil.getLocaleCode(context).equalsIgnoreCase("ja")) {
            return "file:///android_asset/help/aircruisemap_ja.html";
        }
        return "file:///android_asset/help/aircruisemap.html";
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.help_airport_cruise_center_map,15.0F);
    }
}
