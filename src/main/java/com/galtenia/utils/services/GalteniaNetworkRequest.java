package com.galtenia.utils.services;

import android.text.TextUtils;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.request.NetworkRequest;
import com.galtenia.utils.PrefUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the app's requests: JSON body (requestNetworkJson), form POST (requestNetworkPost) or GET
 * with query params (requestNetworkGet). Each carries the stored user token as USER-TOKEN when
 * one is stored; callers may still set it themselves.
 */
public class GalteniaNetworkRequest {
    private static GalteniaNetworkRequest instance;

    public static GalteniaNetworkRequest getInstance() {
        if (instance == null)
            instance = new GalteniaNetworkRequest();
        return instance;
    }

    public NetworkJsonRequest requestNetworkJson(String url, HashMap<String, Object> params) {
        NetworkJsonRequest request = new NetworkJsonRequest(url);
        request.post();
        // JSONObject(Map) writes nested lists and maps as JSON (put would send their toString)
        if (params != null) request.setBody(new JSONObject(params));
        return withToken(request);
    }

    public NetworkRequest requestNetworkGet(String url) {
        return requestNetworkGet(url, null);
    }

    public NetworkRequest requestNetworkGet(String url, HashMap<String, Object> params) {
        NetworkRequest request = new NetworkRequest(url).get();
        addParams(request, params);
        return withToken(request);
    }

    public NetworkRequest requestNetworkPost(String url) {
        return requestNetworkPost(url, null);
    }

    public NetworkRequest requestNetworkPost(String url, HashMap<String, Object> params) {
        NetworkRequest request = new NetworkRequest(url).post();
        addParams(request, params);
        return withToken(request);
    }

    private static void addParams(AbstractNetworkRequest request, HashMap<String, Object> params) {
        if (params == null) return;
        for (Map.Entry<String, Object> entry : params.entrySet())
            request.addParam(entry.getKey(), entry.getValue());
    }

    private static <T extends AbstractNetworkRequest> T withToken(T request) {
        String token = PrefUtil.getUserToken(GalteniaPublicApplication.getContext());
        if (!TextUtils.isEmpty(token))
            request.addHeader("USER-TOKEN", token);
        return request;
    }
}
