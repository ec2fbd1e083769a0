/*
 * JSON-body request whose parameters accumulate in a JSONObject sent by NetworkJsonRequestHandler.
 */
package com.galtenia.network.restclient.v2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkJsonRequest extends AbstractNetworkRequest {
    private JSONObject body = new JSONObject();

    public NetworkJsonRequest(String url) {
        super(url);
    }

    @Override
    public NetworkJsonRequest addParam(String key, Object value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public NetworkJsonRequest setBody(JSONObject body) {
        this.body = body;
        return this;
    }

    public JSONObject getBody() {
        return body;
    }

    @Override
    public boolean isHttpsWithCert() {
        return false;
    }
}
