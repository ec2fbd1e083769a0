/*
 * Sends a url-encoded POST and parses the reply as a JSONObject. The Builder gathers the url,
 * listeners and params, and create builds the request around that same Builder, not a copy. Volley
 * reads the params and headers from the Builder when it sends the request, and the listener when
 * it delivers. Changes made to the Builder after create therefore still reach the request, except
 * the error listener, which is fixed at construction.
 */
package com.galtenia.network.restclient.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom Volley request that posts its params url-encoded (form data) and parses a JSON response.
 * Use Builder.create(YourActivity.this) to create one.
 */
public class FormDataRequest extends Request<JSONObject> {
    /**
     * This is a shared reference: params, headers and the listener are read from it at send and
     * delivery time.
     */
    private Builder builder;

    private FormDataRequest(Builder builder) {
        // The method is always POST. The error listener must already be set on the Builder, since
        // it is captured here.
        super(Method.POST, builder.url, builder.errorListener);
        this.builder = builder;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and UTF-8 is used when none is
            // given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A body that is not valid JSON, or has an unknown charset, reaches the error listener
            // as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With no listener set, a successful reply is dropped without notice.
        if (builder.listener != null)
            builder.listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        return builder.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley url-encodes this map into the POST body.
        return builder.params;
    }

    public static class Builder extends RequestBuilder {
        private String url;
        private Response.Listener<JSONObject> listener;
        private Response.ErrorListener errorListener;
        private Map<String, String> params = new HashMap<>();

        public Builder post(String url) {
            this.url = url;
            return this;
        }

        public Builder listener(Response.Listener<JSONObject> listener) {
            this.listener = listener;
            return this;
        }

        public Builder errorListener(Response.ErrorListener errorListener) {
            this.errorListener = errorListener;
            return this;
        }

        public Response.ErrorListener getErrorListener() {
            return errorListener;
        }

        public Builder addParam(String key, Object value) {
            // A null value is stored as the text "null". A repeated key overwrites the earlier
            // value.
            params.put(key, String.valueOf(value));
            return this;
        }

        /**
         * Tagged with the context's class name, like JsonRequest.
         */
        public FormDataRequest create(Context context) {
            FormDataRequest request = new FormDataRequest(this);
            // Requests from one activity class share this tag, so a RequestQueue can cancel them
            // together by it.
            request.setTag(context.getClass().getName());
            return request;
        }
    }
}
