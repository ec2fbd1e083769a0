package com.galtenia.network.restclient.callback;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public interface OnPatchRequestItemDelivery<T> {
    /**
     * Patch Response For Each Item
     * 
     * @param request the Request that Delivery response #None Null
     * @param response the response
     */
    public void onRequestItemResponseRequest(Request<?> request, T response);

    /**
     * Called instead of the response method when a request in the patch fails.
     */
    public void onRequestItemError(Request<?> request, VolleyError error);
}
