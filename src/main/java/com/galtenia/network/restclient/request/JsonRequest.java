/*
 * Builds a Volley POST request whose body is a JSON object and whose response is parsed into a
 * JSONObject. Callers chain setters on the nested Builder and finish with create, which fills a
 * missing body with an empty object, assigns a tag and constructs the request. The request keeps a
 * reference to its builder and reads the charset, headers and loading flag from it while Volley
 * runs the request, so changes made to those after create still take effect.
 */
package com.galtenia.network.restclient.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom Volley JSON request sent as POST.
 *
 * <p>
 * Builder is to instantiate this class
 * Use Builder.create(YourActivity.this) to create one
 *
 */
public class JsonRequest extends com.android.volley.toolbox.JsonRequest<JSONObject> {
    /**
     * Source of the charset, headers and loading flag, which are read at send and parse time
     * rather than copied here.
     */
    private Builder builder;
    private Priority priority = null;

    private JsonRequest(Builder builder) {
        // The body is turned into JSON text once, here, so edits to the JSONObject after create do
        // not reach the request; create makes sure body is not null.
        super(Method.POST, builder.url, builder.body.toString(), builder.listener, builder.errorListener);
        this.builder = builder;

        // Without a policy on the builder, the request keeps Volley's default retry policy.
        if (builder != null && builder.retryPolicy != null) {
            this.setRetryPolicy(this.builder.retryPolicy);
        }
    }

    @SuppressWarnings("unused")
    private JsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> headers, String identifier) {
        super(Method.POST, url, jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String jsonString = null;

        try {
            // The charset comes from the response Content-Type when it names one, otherwise from
            // the builder, which is UTF-8 unless changed; a reply of type application/json with no
            // charset is decoded as UTF-8.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, builder.charset));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Either failure is wrapped in a VolleyError and goes to the error listener instead of
            // the success listener.
            return Response.error(new VolleyError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // On each call this puts a fixed client header into the builder's own map, overwriting any
        // caller value under the same key, and returns that live map rather than a copy.
        builder.headers.put("RestClient", "Rainmaker-Labs-RestClient");
        return builder.headers;
    }

    @Override
    public Priority getPriority() {
        // Falls back to NORMAL when no priority has been assigned.
        if (priority != null)
            return priority;

        return Priority.NORMAL;
    }

    public boolean isShouldShowLoading() {
        return builder.isShouldShowLoading();
    }

    /**
     * Collects request settings through chained setters; create is the last call and produces the
     * request.
     */
    public static class Builder extends RequestBuilder {

        private JSONObject body;
        private String charset = "UTF-8";
        private String url;
        private Response.Listener<JSONObject> listener;
        private Response.ErrorListener errorListener;
        /**
         * Hides the map inherited from RequestBuilder; every method here, including the overridden
         * getHeaders, uses this one.
         */
        private Map<String, String> headers = new HashMap<>();
        private RetryPolicy retryPolicy;
        private boolean shouldShowLoading = true;
        private String requestTag;

        public Builder setRetryPolicy(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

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

        /**
         * String.valueOf turns the value into text, so 5 becomes "5" and null becomes "null"; a
         * repeated key replaces the earlier value.
         */
        public Builder addHeader(String key, Object value) {
            this.headers.put(key, String.valueOf(value));
            return this;
        }

        /**
         * Merges into the existing headers; for keys present in both maps, the passed value wins.
         */
        public Builder setHeader(HashMap<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder body(JSONObject body) {
            this.body = body;
            return this;
        }

        public Builder charset(String charset) {
            this.charset = charset;
            return this;
        }

        public Builder shouldShowLoading(boolean shouldShowLoading) {
            this.shouldShowLoading = shouldShowLoading;
            return this;
        }

        public Builder setTag(String requestTag) {
            this.requestTag = requestTag;
            return this;
        }

        public String getCharset() {
            return this.charset;
        }

        public String getUrl() {
            return this.url;
        }

        @Override
        public Map<String, String> getHeaders() {
            return this.headers;
        }

        public Response.Listener<JSONObject> getListener() {
            return this.listener;
        }

        public Response.ErrorListener getErrorListener() {
            return this.errorListener;
        }

        public JSONObject getBody() {
            return this.body;
        }

        public boolean isShouldShowLoading() {
            return shouldShowLoading;
        }

        public String getRequestTag() {
            return requestTag;
        }

        /**
         * A missing body becomes an empty object, so the request posts "{}". When no tag was set,
         * the context's fully qualified class name is used, for example com.example.MainActivity.
         * That tag is also stored in the builder, so later create calls reuse it.
         */
        public JsonRequest create(Context context) {
            if (this.body == null)
                this.body = new JSONObject();

            JsonRequest jsonRequest = new JsonRequest(this);

            if (TextUtils.isEmpty(requestTag)) {
                this.requestTag = context.getClass().getName();
            }

            jsonRequest.setTag(requestTag);

            return jsonRequest;
        }

    }

}
