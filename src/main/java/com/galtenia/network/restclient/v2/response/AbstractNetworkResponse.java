/*
 * Base for parsed views of a Volley NetworkResponse, paired with the request that produced it;
 * construction stores the request and then immediately runs the subclass's parseResponse.
 */
package com.galtenia.network.restclient.v2.response;

import com.android.volley.NetworkResponse;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public abstract class AbstractNetworkResponse {

    protected com.android.volley.NetworkResponse networkResponse;
    protected AbstractNetworkRequest request;

    public AbstractNetworkRequest getRequest() {
        return request;
    }

    public void setRequest(AbstractNetworkRequest request) {
        this.request = request;
    }

    public AbstractNetworkResponse(AbstractNetworkRequest request, NetworkResponse networkResponse) throws JSONException, UnsupportedEncodingException {
        this.request = request;
        // This runs before the subclass constructor body and field initializers, so a subclass
        // field given an initializer would overwrite what parsing set.
        this.parseResponse(networkResponse);
    }


    public com.android.volley.NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public abstract void parseResponse(NetworkResponse response) throws JSONException, UnsupportedEncodingException;
}
