package com.galtenia.network.restclient.support;

import android.os.Handler;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtenia.network.restclient.callback.OnPatchRequestItemDelivery;

/**
 * Delivers on the handler's thread like Volley's ExecutorDelivery, and then reports each final
 * response or error to the patch so it can count finished requests.
 */
public class RMLExecutorDelivery extends ExecutorDelivery {
    private final Handler handler;
    private final OnPatchRequestItemDelivery<Response<?>> itemDelivery;

    public RMLExecutorDelivery(Handler handler, OnPatchRequestItemDelivery<Response<?>> itemDelivery) {
        super(handler);
        this.handler = handler;
        this.itemDelivery = itemDelivery;
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response, Runnable runnable) {
        super.postResponse(request, response, runnable);
        // An intermediate (cached, refresh pending) response is followed by the final one.
        if (response.intermediate) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                itemDelivery.onRequestItemResponseRequest(request, response);
            }
        });
    }

    @Override
    public void postError(final Request<?> request, final VolleyError error) {
        super.postError(request, error);
        handler.post(new Runnable() {
            @Override
            public void run() {
                itemDelivery.onRequestItemError(request, error);
            }
        });
    }
}
