/*
 * Shared singleton that turns AbstractNetworkRequest objects into Volley requests on one lazily
 * built HTTPS request queue. execute stores the application and dispatches on the runtime type to
 * a handler (JSON, form or multipart) that wraps the request with the caller's listeners. The
 * queue is created on first use from whatever application is stored then and is reused afterwards.
 */
package com.galtenia.network.restclient.v2;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.galtenia.network.restclient.support.RMLVolley;
import com.galtenia.network.restclient.v2.handler.NetworkMultipartRequestHandler;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequestHandler;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.network.restclient.v2.request.NetworkRequest;
import com.galtenia.network.restclient.v2.request.NetworkRequestHandler;
import com.galtenia.network.restclient.v2.request.SimpleNetworkRequestHandler;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.network.restclient.v2.response.SimpleNetworkResponse;
import com.galtenia.restclient.R;

public class NetworkRequestExecutor {
    private static NetworkRequestExecutor instance;
    private RequestQueue mRequestQueue;
    private Application application;

    /**
     * Lazily creates the single instance on first call; later calls return it.
     */
    public static final NetworkRequestExecutor getInstance() {
        if (instance == null)
            instance = new NetworkRequestExecutor();

        return instance;
    }

    /**
     * Built once, from the keystore raw resource and password string resource, using the
     * application field. An application passed to a later execute call does not rebuild it.
     */
    protected final RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
            mRequestQueue = RMLVolley.newRequestQueueForHttps(application, R.raw.galtenia_com_sg_new, R.string.store_pass);

        return mRequestQueue;
    }

    /**
     * Dispatch is by instanceof in the order NetworkRequest, NetworkJsonRequest,
     * NetworkMultipartRequest; any other type throws UnsupportedOperationException, and a null
     * request fails with NullPointerException in getClass.
     */
    public void execute(Application application, AbstractNetworkRequest request,
                        Response.Listener<NetworkJsonResponse> listener,
                        Response.ErrorListener errorListener) {
        this.application = application;

        if (request instanceof NetworkRequest)
            execute((NetworkRequest) request, listener, errorListener);
        else if (request instanceof NetworkJsonRequest)
            execute((NetworkJsonRequest) request, listener, errorListener);
        else if (request instanceof NetworkMultipartRequest)
            execute((NetworkMultipartRequest) request, listener, errorListener);
        else
            throw new UnsupportedOperationException(request.getClass().getSimpleName() + " is not supported in this version");
    }

    private void execute(NetworkJsonRequest request,
                         Response.Listener<NetworkJsonResponse> listener,
                         Response.ErrorListener errorListener) {
        getRequestQueue().add(new NetworkJsonRequestHandler(request, listener, errorListener));
    }

    private void execute(NetworkRequest request,
                         Response.Listener<NetworkJsonResponse> listener,
                         Response.ErrorListener errorListener) {
        getRequestQueue().add(new NetworkRequestHandler(request, listener, errorListener));
    }

    /**
     * Does not set the application, so it depends on the queue, or the stored application, from an
     * earlier execute call.
     */
    public void executeFormRequestWithTextResponse(NetworkRequest request,
                         Response.Listener<SimpleNetworkResponse> listener,
                         Response.ErrorListener errorListener) {
        getRequestQueue().add(new SimpleNetworkRequestHandler(request, listener, errorListener));
    }

    /**
     * Each call appends the request's files and params to its entity again, so one multipart
     * request should be executed once.
     */
    private void execute(NetworkMultipartRequest request,
                         Response.Listener<NetworkJsonResponse> listener,
                         Response.ErrorListener errorListener) {
        //build multipart entity before queueing the request
        request.buildMultipartEntity();
        getRequestQueue().add(new NetworkMultipartRequestHandler(request, listener, errorListener));
    }
}
