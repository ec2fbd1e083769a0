/*
 * Web-view fragment for the FAQ that first asks the server for the page URL. On view creation it
 * shows a loading message and sends a GET to the FAQ endpoint. On success it stores the response's
 * "url" field and calls loadUrl, so getUrl switches from a bundled, locale-chosen page to the
 * server's page. After a connection error it clears the loading state, and getUrl keeps returning
 * the bundled page.
 */
package com.galtenia.touregopublic.help.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.galtenia.commons.fragment.GalteniaWebViewFragment;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpFaqFragment extends GalteniaWebViewFragment {
    /**
     * Set from the server response; getUrl() returns it once set.
     */
    String url = null;

    public static HelpFaqFragment newInstance(Context context) {
        return (HelpFaqFragment) Fragment.instantiate(context,
                HelpFaqFragment.class.getName());
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading is shown before the request so that the success and connection-error handlers
        // can clear it through showContent.
        showLoading(mActivity.getString(R.string.loading));
        String finalUrl = APIConstants.getApi(APIConstants.API_GET_FAQ);
        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkGet(finalUrl));
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        showContent();
        JSONObject jsonObjectData = response.getJsonObjectData();
        try {
            // If the data has no "url" string, getString throws, loadUrl is skipped and url stays
            // null, so getUrl still returns the bundled page.
            url = jsonObjectData.getString("url");
            loadUrl();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        super.onNetworkConnectionError(error);
        showContent();
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse jsonResponse, RestClientException vee) {
        // A response error gets only the base class's handling here.
        super.onNetworkResponseError(jsonResponse, vee);
    }


    @Override
    protected String getUrl() {
        if (url != null) {
            return url;
        }
        // Until the server has answered, the bundled page. Only "zh" and "ja" have their own FAQ
        // pages; "id", other codes and a null locale all get English.
        String page = "file:///android_asset/help/tourist_faq_en4.html";
        String localCode = PrefUtil.getLocaleCode(getActivity());
        if (localCode != null && localCode.equalsIgnoreCase("zh")) {
            page = "file:///android_asset/help/tourist_faq_zh4.html";
        }else if (localCode != null && localCode.equalsIgnoreCase("ja")) {
            page = "file:///android_asset/help/tourist_faq_ja4.html";
        }
        return page;
    }
    @Override
    public void showContent() {
        // Also hides any message shown through the base class, in addition to the base content
        // switch.
        super.showContent();
        hideMessage();
    }
    @Override
    protected void setTitleName() {
        setTitleName(R.string.help_faq_title);
    }
}
