/*
 * Keeps the whole response body as text, decoded with the charset named in the response headers or
 * UTF-8 when none is named. Parsing runs once from the base constructor, and getText returns the
 * result.
 */
package com.galtenia.network.restclient.v2.response;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class SimpleNetworkResponse extends AbstractNetworkResponse {

    private String text;


    public SimpleNetworkResponse(AbstractNetworkRequest request, NetworkResponse networkResponse) throws JSONException, UnsupportedEncodingException {
        super(request, networkResponse);
    }

    @Override
    public void parseResponse(NetworkResponse response) throws UnsupportedEncodingException {
        text =
                new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
    }


    public String getText() {
        return text;
    }
}
