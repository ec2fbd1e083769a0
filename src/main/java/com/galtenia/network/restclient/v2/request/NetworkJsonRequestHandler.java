/*
 * Volley JsonRequest that sends a NetworkJsonRequest's JSON body with its method, URL, headers and
 * retry policy, and turns the raw reply into a NetworkJsonResponse for the listener.
 */
package com.galtenia.network.restclient.v2.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;

import java.util.HashMap;
import java.util.Map;

public class NetworkJsonRequestHandler extends JsonRequest<NetworkJsonResponse> {
    private Response.Listener<NetworkJsonResponse> listener;
    private NetworkJsonRequest request;

    public NetworkJsonRequestHandler(NetworkJsonRequest request,
                                     Response.Listener<NetworkJsonResponse> listener,
                                     Response.ErrorListener errorListener) {
        // The body is turned into a string here, so params added to the request after this handler
        // is built are not sent.
        super(request.getMethod(), request.getUrl(), request.getBody().toString(), listener, errorListener);
        this.request = request;
        this.listener = listener;

        // The base class supplies a 20000 ms policy with one retry; a null policy keeps Volley's
        // default.
        RetryPolicy retryPolicy = request.getRetryPolicy();
        if (retryPolicy != null)
            setRetryPolicy(retryPolicy);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Request headers overwrite any default with the same key.
        Map<String, String> headers = getDefaultHeaders();
        headers.putAll(request.getHeaders());

        return headers;
    }


    @Override
    protected void deliverResponse(NetworkJsonResponse response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<NetworkJsonResponse> parseNetworkResponse(NetworkResponse response) {
        // Any exception while building the response becomes a VolleyError for the error listener.
        try {
            return Response.success(
                    new NetworkJsonResponse(request, response),
                    HttpHeaderParser.parseCacheHeaders(response)
            );
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    protected Map<String, String> getDefaultHeaders() {
        return new HashMap<>();
    }
}
