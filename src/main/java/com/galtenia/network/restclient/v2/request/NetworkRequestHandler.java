/*
 * Wraps a NetworkRequest as a Volley request. The method and url, with GET params already in the
 * query string, are taken at construction. The headers and body are read from the NetworkRequest
 * when Volley sends. The raw reply is turned into a NetworkJsonResponse, and any exception while
 * doing so becomes a VolleyError for the error listener.
 */
package com.galtenia.network.restclient.v2.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley request for a NetworkRequest: form-encoded params, reply parsed into NetworkJsonResponse.
 */
public class NetworkRequestHandler extends Request<NetworkJsonResponse> {
    private Response.Listener<NetworkJsonResponse> listener;
    private NetworkRequest request;

    public NetworkRequestHandler(NetworkRequest request,
                                 Response.Listener<NetworkJsonResponse> listener,
                                 Response.ErrorListener errorListener) {
        // getTargetUrl is used here, so a GET carries its params in the url. getUrl() of the
        // NetworkRequest stays bare.
        super(request.getMethod(), request.getTargetUrl(), errorListener);
        this.request = request;
        this.listener = listener;

        // Without a policy of its own, the request keeps Volley's default retry policy.
        RetryPolicy retryPolicy = request.getRetryPolicy();
        if (retryPolicy != null)
            setRetryPolicy(retryPolicy);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Headers are copied into a fresh map, so Volley never holds the NetworkRequest's own map.
        Map<String, String> headers = new HashMap<>();
        headers.putAll(request.getHeaders());
        return headers;
    }

    /**
     * The url-encoded params, sent by Volley for POST and PUT; a GET has them in its url.
     */
    @Override
    public byte[] getBody() {
        String params = request.getEncodedParams();
        // With no params, null is returned, so no body is written.
        return params.isEmpty() ? null : params.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    protected void deliverResponse(NetworkJsonResponse response) {
        // The listener is called without a null check, so it must be non-null.
        listener.onResponse(response);
    }

    @Override
    protected Response<NetworkJsonResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any failure in building the response, not only a parse error, turns into a
            // VolleyError.
            return Response.success(new NetworkJsonResponse(request, response),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }
}
