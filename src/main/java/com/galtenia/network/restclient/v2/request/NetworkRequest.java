package com.galtenia.network.restclient.v2.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form request: params are sent url-encoded, as the body of a POST or in the query string of a
 * GET. It is a NetworkJsonRequest to its callers (the response is the same JSON envelope), and
 * NetworkRequestExecutor checks for it before NetworkJsonRequest.
 */
public class NetworkRequest extends NetworkJsonRequest {
    private Map<String, String> params = new LinkedHashMap<>();

    public NetworkRequest(String url) {
        super(url);
    }

    /**
     * Values are stored through String.valueOf; a null value is left out, as NetworkJsonRequest's
     * JSON body leaves it out.
     */
    @Override
    public NetworkRequest addParam(String key, Object value) {
        if (value != null) params.put(key, String.valueOf(value));
        return this;
    }

    @Override
    public NetworkRequest addHeader(String key, Object value) {
        super.addHeader(key, value);
        return this;
    }

    @Override
    public NetworkRequest get() {
        super.get();
        return this;
    }

    @Override
    public NetworkRequest post() {
        super.post();
        return this;
    }

    /**
     * The params url-encoded in UTF-8, e.g. {"q":"a b","n":"1"} gives "q=a+b&n=1".
     */
    public String getEncodedParams() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) builder.append('&');
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * The url the request goes to: a GET carries its params in the query string, other methods
     * send them as the body. getUrl() stays the bare url, which callers compare to route replies.
     */
    public String getTargetUrl() {
        if (method != com.android.volley.Request.Method.GET || params.isEmpty()) return url;
        return url + (url.contains("?") ? "&" : "?") + getEncodedParams();
    }
}
