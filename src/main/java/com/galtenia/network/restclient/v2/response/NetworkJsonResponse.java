/*
 * Decodes a response body as a JSON envelope with code, message and data members, keeping the raw
 * text, the code, the message, and data as either an object or an array. Parsing runs once from
 * the base constructor, and callers then read the pieces through the getters. The keyed accessors
 * work only when data was an object.
 */
package com.galtenia.network.restclient.v2.response;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NetworkJsonResponse extends AbstractNetworkResponse {

    private String bareResponse;

    private JSONObject object;
    private JSONArray array;

    private int code;
    private String message;

    public NetworkJsonResponse(AbstractNetworkRequest request, NetworkResponse networkResponse) throws JSONException, UnsupportedEncodingException {
        super(request, networkResponse);
    }

    public void parseResponse(NetworkResponse response) throws JSONException, UnsupportedEncodingException {
        // The charset comes from the Content-Type header, falling back to UTF-8 when the header
        // names none.
        String jsonString =
                new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

        // A body that is not a JSON object throws here, so construction fails before any field is
        // set.
        JSONObject rootObject = new JSONObject(jsonString);
        bareResponse = jsonString;
        code = rootObject.optInt("code");
        message = rootObject.optString("message");

        Object tempObject;
        try {
            // Re-tokenizing the data member's text tells an object from an array. A missing data
            // key throws and is only logged. In that case, and when data is a scalar, both object
            // and array stay null.
            tempObject = new JSONTokener(rootObject.get("data").toString()).nextValue();
            if (tempObject instanceof JSONObject) {
                object = (JSONObject) tempObject;
            } else if (tempObject instanceof JSONArray) {
                array = (JSONArray) tempObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJsonObjectData() {
        return object;
    }

    public JSONArray getJsonArrayData() {
        return array;
    }

    public JSONObject getJsonObjectInData(String key) throws JSONException {
        if (object == null) throw new RuntimeException("data response is not json object");
        return object.getJSONObject(key);
    }

    public JSONArray getJsonArrayInData(String key) throws JSONException {
        if (object == null) throw new RuntimeException("data response is not json object");
        return object.getJSONArray(key);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBareResponse() {
        return bareResponse;
    }
}
