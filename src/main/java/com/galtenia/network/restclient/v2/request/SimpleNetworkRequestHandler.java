/*
 * Sends a NetworkRequest through Volley in the same way as NetworkRequestHandler, with the method,
 * target url, headers, body and retry policy handled alike. The raw reply is wrapped as a
 * SimpleNetworkResponse instead of JSON. An exception while wrapping becomes a VolleyError for the
 * error listener, and here no stack trace is printed.
 */
package com.galtenia.network.restclient.v2.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galtenia.network.restclient.v2.response.SimpleNetworkResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Same request as NetworkRequestHandler, but the reply is delivered as plain text.
 */
public class SimpleNetworkRequestHandler extends com.android.volley.Request<SimpleNetworkResponse> {
    private Response.Listener<SimpleNetworkResponse> listener;
    private NetworkRequest request;

    public SimpleNetworkRequestHandler(NetworkRequest request,
                                       Response.Listener<SimpleNetworkResponse> listener,
                                       Response.ErrorListener errorListener) {
        // The url comes from getTargetUrl, so a GET's params travel in its query string.
        super(request.getMethod(), request.getTargetUrl(), errorListener);
        this.request = request;
        this.listener = listener;
        // A null policy leaves Volley's default in place.
        if (request.getRetryPolicy() != null)
            setRetryPolicy(request.getRetryPolicy());
    }

    @Override
    public Map<String, String> getHeaders() {
        // A copy is returned, so the NetworkRequest's header map is never handed to Volley.
        return new HashMap<>(request.getHeaders());
    }

    /**
     * The url-encoded params, sent by Volley for POST and PUT; a GET has them in its url.
     */
    @Override
    public byte[] getBody() {
        String params = request.getEncodedParams();
        // Empty params give a null body, so a GET, or a POST without params, sends nothing.
        return params.isEmpty() ? null : params.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    protected void deliverResponse(SimpleNetworkResponse response) {
        // The listener must be non-null, since it is called unchecked.
        listener.onResponse(response);
    }

    @Override
    protected Response<SimpleNetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new SimpleNetworkResponse(request, response),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A failure in building the response goes to the error listener as a VolleyError.
            return Response.error(new VolleyError(e));
        }
    }
}
