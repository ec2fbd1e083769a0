/*
 * Holds the header map and HTTPS keystore settings that the request builders inherit, with chained
 * setters that return the base type. The keystore values are ints stored as given, and they stay 0
 * until set.
 */
package com.galtenia.network.restclient.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Base builder holding headers and HTTPS keystore information
 * shared by the request builders.
 */
public class RequestBuilder {

    /**
     * Shared with subclasses; JsonRequest.Builder declares its own map and does not use this one.
     */
    protected Map<String, String> headers = new HashMap<>();

    protected boolean isHttps;
    protected int keystoreResId, keystorePassId;

    public boolean isHttps() {
        return isHttps;
    }

    public int getKeystoreResId() {
        return keystoreResId;
    }

    public int getKeystorePassId() {
        return keystorePassId;
    }

    /**
     * Returns RequestBuilder, so in a chain this call must come after the subclass setters, or the
     * result must be cast.
     */
    public RequestBuilder isHttps(boolean isHttps) {
        this.isHttps = isHttps;
        return this;
    }

    /**
     * Returns the live map, not a copy, so a caller's edits change the builder's headers.
     */
    public Map<String, String> getHeaders() {
        standardlizeHeaders();
        return headers;
    }

    protected void standardlizeHeaders() {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String value = entry.getValue();
        }
    }

    /**
     * Stores both ids without checking them and, like isHttps, returns the base type.
     */
    public RequestBuilder addHttpsInformation(int keystoreResId, int keystorePassId) {
        this.keystoreResId = keystoreResId;
        this.keystorePassId = keystorePassId;

        return this;
    }

}
