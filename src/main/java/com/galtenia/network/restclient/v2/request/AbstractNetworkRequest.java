/*
 * Parcelable base for request descriptions: method, URL, headers and keystore resource ids, with
 * fluent setters that return the same object. Subclasses supply the body, addParam and
 * isHttpsWithCert; the Parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.galtenia.network.restclient.v2.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractNetworkRequest implements Parcelable {
    /**
     * POST unless post, get or withMethod changes it; keystore ids default to 0.
     */
    protected int method = Request.Method.POST;
    protected String url;
    private HashMap<String, String> headers = new HashMap<>();
    protected int keyStoreResId;
    protected int keyStorePassResId;

    public AbstractNetworkRequest() {
    }

    /**
     * Reads method, url, headers, keyStoreResId, keyStorePassResId, matching writeToParcel;
     * changing one order breaks unparcelling.
     */
    protected AbstractNetworkRequest(Parcel in) {
        method = in.readInt();
        url = in.readString();
        this.headers = (HashMap<String, String>) in.readSerializable();
        keyStoreResId = in.readInt();
        keyStorePassResId = in.readInt();
    }

    public AbstractNetworkRequest(String url) {
        this.url = url;
    }

    public abstract boolean isHttpsWithCert();

    public int getMethod() {
        return method;
    }

    public AbstractNetworkRequest post() {
        this.method = Request.Method.POST;
        return this;
    }

    public AbstractNetworkRequest get() {
        this.method = Request.Method.GET;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the live map, so callers' changes affect the request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Values are stored as String.valueOf, so a null value becomes the text "null".
     */
    public AbstractNetworkRequest addHeader(String key, Object value) {
        headers.put(key, String.valueOf(value));
        return this;
    }

    /**
     * One retry with a 20 000 ms initial timeout, passed to the connection as its timeout.
     */
    protected RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy(20000, 1, 1.0f);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.method);
        dest.writeString(this.url);
        dest.writeSerializable(this.headers);
        dest.writeInt(this.keyStoreResId);
        dest.writeInt(this.keyStorePassResId);
    }

    public abstract AbstractNetworkRequest addParam(String key, Object value);

    /**
     * Accepts any method code here; NetworkMultipartRequest narrows it to POST or PUT.
     */
    public AbstractNetworkRequest withMethod(int method) {
        this.method = method;
        return this;
    }

    public AbstractNetworkRequest withCertInfo(int keyStoreResId, int keyStorePassResId) {
        this.keyStoreResId = keyStoreResId;
        this.keyStorePassResId = keyStorePassResId;
        return this;
    }
}
