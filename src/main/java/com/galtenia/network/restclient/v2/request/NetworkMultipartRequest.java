/*
 * Parcelable multipart POST or PUT request holding text params and files by part name, plus the
 * RmlMultipartEntity they are turned into. Callers add params and files, then buildMultipartEntity
 * copies them into the entity, which NetworkMultipartRequestHandler uses for body and content
 * type. Parcelling writes the base fields first, then params, fileUploads and entity in that
 * order.
 */
package com.galtenia.network.restclient.v2.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.galtenia.network.restclient.support.RmlMultipartEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class NetworkMultipartRequest extends AbstractNetworkRequest {
    private HashMap<String, String> params = new HashMap<>();
    private HashMap<String, File> fileUploads = new HashMap<>();

    private RmlMultipartEntity entity;

    public static final Parcelable.Creator<NetworkMultipartRequest> CREATOR = new Parcelable.Creator<NetworkMultipartRequest>() {
        @Override
        public NetworkMultipartRequest createFromParcel(Parcel in) {
            return new NetworkMultipartRequest(in);
        }

        @Override
        public NetworkMultipartRequest[] newArray(int size) {
            return new NetworkMultipartRequest[size];
        }
    };

    /**
     * Reads params, fileUploads and entity after the base fields, mirroring writeToParcel.
     */
    public NetworkMultipartRequest(Parcel in) {
        super(in);
        this.params = (HashMap<String, String>) in.readSerializable();
        this.fileUploads = (HashMap<String, File>) in.readSerializable();
        this.entity = (RmlMultipartEntity) in.readSerializable();
    }

    /**
     * Only this constructor and unparcelling create the entity.
     */
    public NetworkMultipartRequest(String url) {
        super(url);

        entity = new RmlMultipartEntity();
    }

    public RmlMultipartEntity getEntity() {
        return entity;
    }

    @Override
    public NetworkMultipartRequest addParam(String key, Object value) {
        // Null values are skipped, unlike addHeader, which stores "null".
        if (value != null) params.put(key, String.valueOf(value));
        return this;
    }

    public NetworkMultipartRequest setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public NetworkMultipartRequest addHeader(String key, Object value) {
        super.addHeader(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(params);
        dest.writeSerializable(fileUploads);
        dest.writeSerializable(entity);
    }

    public NetworkMultipartRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public NetworkMultipartRequest withCertInfo(int keyStoreResId, int keyStorePassResId) {
        super.withCertInfo(keyStoreResId, keyStorePassResId);
        return this;
    }

    @Override
    public boolean isHttpsWithCert() {
        return false;
    }

    /**
     * Appends to the existing entity, so each call adds every part again. Files come first, each
     * as image/jpeg with UTF-8 and its own file name, keyed by its map key as part name; text
     * params follow as UTF-8 StringBody parts.
     */
    public void buildMultipartEntity() {
        for (Map.Entry<String, File> file : fileUploads.entrySet()) {
            File f = file.getValue();
            //skip empty or missing files
            if (f.length() == 0) continue;

            FileBody fileBody = new FileBody(f, f.getName(), "image/jpeg", "UTF-8");
            entity.addPart(file.getKey(), fileBody);
        }
        try {
            final Charset PLAIN = Charset.forName("UTF-8");
            for (Map.Entry<String, String> param : params.entrySet()) {
                entity.addPart(param.getKey(), new StringBody(param.getValue(), PLAIN));
            }
        } catch (final UnsupportedEncodingException e) {
            VolleyLog.e("UnsupportedEncodingException");
        }
    }

    /**
     * The key is the multipart part name; reusing a key replaces the earlier file.
     */
    public NetworkMultipartRequest setFileToUpload(String fileName, File file) {
        this.fileUploads.put(fileName, file);
        return this;
    }

    public NetworkMultipartRequest addMultipleFilesToUpload(HashMap<String, File> fileToUpload) {
        this.fileUploads.putAll(fileToUpload);
        return this;
    }

    @Override
    public NetworkMultipartRequest get() {
        // Multipart requests need a body, so GET throws IllegalAccessError instead of changing the
        // method.
        throw new IllegalAccessError("Cannot use GET for multipart request!");
    }

    @Override
    public NetworkMultipartRequest withMethod(int method) {
        // Only POST or PUT are accepted; any other code throws before the method changes.
        if (method != Request.Method.POST && method != Request.Method.PUT)
            throw new IllegalAccessError("Cannot use multipart request with method difference than POST or PUT!");

        super.withMethod(method);
        return this;
    }
}
