/*
 * Builds a Volley POST request that uploads files and text fields as a multipart form body and
 * parses the reply into a JSONObject. Callers fill the nested Builder and call create, which
 * constructs the request and then adds every file and param to the builder's multipart entity. The
 * request keeps the builder, so getBody and getBodyContentType serialize that entity only when
 * Volley sends it, and headers and params are read from the builder's live maps.
 */
package com.galtenia.network.restclient.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom Volley Request that posts a multipart body
 * built with Apache's MultipartEntity and parses a JSON response.
 */
public class MultipartRequest extends Request<JSONObject> {
    private Builder builder;
    /**
     * Success callback, taken from the builder or from the three-argument constructor;
     * deliverResponse forwards to it.
     */
    private Response.Listener<JSONObject> mListener;

    /**
     * Uses a fresh builder, so the body is an empty multipart entity and no headers or params are
     * sent.
     */
    public MultipartRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);
        this.builder = new Builder();
        this.mListener = listener;
    }

    public MultipartRequest(Builder builder) {
        // The URL and error listener are fixed here; later changes to them on the builder do not
        // affect this request.
        super(Request.Method.POST, builder.url, builder.errorListener);
        this.builder = builder;
        if (builder != null && builder.retryPolicy != null) {
            this.setRetryPolicy(this.builder.retryPolicy);
        }
        mListener = this.builder.listener;
    }

    @Override
    public String getBodyContentType() {
        // The value includes the boundary string the entity was created with, so the header
        // matches the part separators written by getBody.
        return builder.entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        // Each call writes the whole entity, file contents included, into memory again.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            builder.entity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            // The IOException is rethrown unchecked because getBody cannot declare it.
            throw new RuntimeException(e);
        }

        return bos.toByteArray();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Unlike the JSON request, this ignores the builder's charset; when Content-Type names
            // no charset, Volley's default is used.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // Encoding and JSON failures both become a ParseError, which goes to the error
            // listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    /**
     * @param response The parsed response returned by {@link #parseNetworkResponse(NetworkResponse)}.
     */
    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        return builder.headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley's default getBody would form-encode these, but getBody is overridden here, so
        // params reach the server only as the parts added in buildMultipartEntity.
        return builder.params;
    }

    public boolean isShouldShowLoading() {
        return builder.isShouldShowLoading();
    }

    /**
     * Headers go into the map inherited from RequestBuilder; files and params are kept separate
     * until create turns them into entity parts.
     */
    public static class Builder extends RequestBuilder {

        private String charset = "UTF-8";
        private String url;
        private Response.Listener<JSONObject> listener;
        private Response.ErrorListener errorListener;
        /**
         * Keyed by form field name, so a repeated name keeps only the last file.
         */
        private HashMap<String, File> fileUploads = new HashMap<>();
        private Map<String, String> params = new HashMap<>();
        /**
         * One entity per builder, and create appends to it each time it runs, so a second create
         * on the same builder adds every part again.
         */
        private MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "----------------abc", null);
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

        public Builder addHeader(String key, Object value) {
            this.headers.put(key, String.valueOf(value));
            return this;
        }

        /**
         * Values become text through String.valueOf, so 3 becomes "3" and null becomes "null".
         */
        public Builder addParam(String key, Object value) {
            this.params.put(key, String.valueOf(value));
            return this;
        }

        public Builder setHeader(HashMap<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        /**
         * Merges into the current params, unlike setParams, which replaces the map itself.
         */
        public Builder setParam(HashMap<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Builder setFileToUpload(String indexName, File file) {
            fileUploads.put(indexName, file);
            return this;
        }

        public Builder addMultipleFilesToUpload(HashMap<String, File> fileMap) {
            fileUploads.putAll(fileMap);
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

        public Response.Listener<JSONObject> getListener() {
            return this.listener;
        }

        public Response.ErrorListener getErrorListener() {
            return this.errorListener;
        }

        public boolean isShouldShowLoading() {
            return shouldShowLoading;
        }

        public String getRequestTag() {
            return requestTag;
        }

        /**
         * Replaces the map, so params added earlier are dropped and later addParam calls write
         * into the caller's map.
         */
        public Builder setParams(Map<String, String> params) {
            this.params = params;

            return this;
        }

        /**
         * The request is built before the parts are added; this works because it keeps a reference
         * to this builder and reads the entity only when it is sent.
         */
        public MultipartRequest create(Context context) {
            MultipartRequest multipartRequest = new MultipartRequest(this);

            if (TextUtils.isEmpty(requestTag)) {
                this.requestTag = context.getClass().getName();
            }

            multipartRequest.setTag(requestTag);

            buildMultipartEntity();
            standardlizeHeaders();

            return multipartRequest;

        }

        /**
         * Files go first, then params; HashMap iteration gives no fixed order within either group.
         */
        private void buildMultipartEntity() {
            for (Map.Entry<String, File> entry : fileUploads.entrySet()) {
                FormBodyPart formBodyPart = new FormBodyPart(entry.getKey(), new FileBody(entry.getValue()));
                // Every file part is labelled image/jpeg, whatever the file's actual type.
                formBodyPart.addField("Content-Type", "image/jpeg");
                entity.addPart(formBodyPart);
            }

            try {

                for (Map.Entry<String, String> paramEntry : params.entrySet()) {
                    // Each text part is encoded with the builder's charset, UTF-8 by default.
                    entity.addPart(paramEntry.getKey(), new StringBody(paramEntry.getValue(), Charset.forName(charset)));
                }

            } catch (UnsupportedEncodingException e) {
                VolleyLog.e("UnsupportedEncodingException");
            }
        }

    }
}
