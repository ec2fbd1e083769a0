/*
 * Volley request that sends a NetworkMultipartRequest's entity as a POST body and turns the reply
 * into a NetworkJsonResponse. The content type and body both come from the request's entity, so
 * buildMultipartEntity must already have run. Headers come from the request, and success goes to
 * the stored listener.
 */
package com.galtenia.network.restclient.v2.handler;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class NetworkMultipartRequestHandler extends Request<NetworkJsonResponse> {
    private NetworkMultipartRequest request;

    public NetworkMultipartRequestHandler(NetworkMultipartRequest request,
                                   Response.Listener<NetworkJsonResponse> listener,
                                   Response.ErrorListener errorListener) {
        // Always sent as POST, whatever method the request holds. Timeout is 60000 ms with up to 2
        // retries and backoff multiplier 1.0.
        super(Method.POST, request.getUrl(), errorListener);

        setRetryPolicy(new DefaultRetryPolicy(60000, 2, 1.0F));

        this.mListener = listener;
        this.request = request;
    }

    private Response.Listener<NetworkJsonResponse> mListener;

    /**
     * Returns the content type of the multipart entity, which includes the boundary.
     */
    @Override
    public String getBodyContentType() {
        // An absent entity yields an empty content type.
        return request.getEntity() != null ? request.getEntity().getContentType().getValue() : "";
    }

    /**
     * Writes the multipart entity to a byte array used as the request body.
     */
    @Override
    public byte[] getBody() {
        // The entity is serialized fully into memory; an IOException becomes an unchecked
        // RuntimeException.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            request.getEntity().writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<NetworkJsonResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

            // A UnsupportedEncodingException or a JSONException from building the response becomes
            // a VolleyError, so it reaches the error listener instead of the success listener.
            return Response.success(new NetworkJsonResponse(request, response),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new VolleyError(e));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Request headers are copied over an empty map, so the request's own entries decide every
        // value.
        Map<String, String> headers = getDefaultHeaders();
        headers.putAll(request.getHeaders());

        return headers;
    }

    private Map<String, String> getDefaultHeaders() {
        return new HashMap<>();
    }

    /**
     * With getBody overridden, these params reach the wire only as parts added by
     * buildMultipartEntity.
     */
    @Override
    protected Map<String, String> getParams() {
        return request.getParams();
    }

    @Override
    protected void deliverResponse(NetworkJsonResponse response) {
        mListener.onResponse(response);
    }
}
