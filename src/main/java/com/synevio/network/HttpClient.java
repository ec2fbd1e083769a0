/*
 * Holds one process-wide Retrofit client; initialize must run before getInstance, which otherwise
 * throws. Every request passes through ConnectivityInterceptor, which fails at once with
 * NoConnectivityException when there is no network, and logs the URL otherwise. Responses are
 * parsed by a lenient Gson converter, and the RxJava2 adapter lets Webservice methods return
 * Observables. The Webservice proxy is built on the first getWebservice call and then reused.
 */
package com.synevio.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.galtenia.utils.NetworkUtil;
import com.galtenia.utils.services.APIConstants;
import com.synevio.api.Webservice;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {
    private Retrofit retrofit;
    private Webservice webservice;
    private static HttpClient client;

    public HttpClient(Context context) {
        initRetrofit(context);
    }

    /**
     * Each call builds a new client and replaces the static one; instances handed out earlier keep
     * their old configuration.
     */
    public static void initialize(Context context) {
        client = new HttpClient(context);
    }

    public static HttpClient getInstance() {
        if (client == null)
            throw new NullPointerException("Http client has been initialized yet.");
        return client;
    }

    private void initRetrofit(Context context) {
        GsonBuilder builder = new GsonBuilder();
        // Lenient parsing lets Gson accept JSON that strict mode would reject.
        builder.setLenient();

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ConnectivityInterceptor(context)).build();

        Log.i("http", "reset retrofit: " + APIConstants.getRootUrl());
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(APIConstants.getRootUrl())
                .addConverterFactory(GsonConverterFactory.create(builder.create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        Log.i("http", "retrofit base URL " + retrofit.baseUrl().toString());
        // Clearing the proxy makes the next getWebservice call build it from this Retrofit
        // instance.
        webservice = null;
    }

    public Webservice getWebservice() {
        if (webservice == null) {
            webservice = retrofit.create(Webservice.class);
        }
        return webservice;
    }

    private static class ConnectivityInterceptor implements Interceptor {
        private Context mContext;

        ConnectivityInterceptor(Context context) {
            mContext = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Checked before proceeding, so no request is sent while offline; being an
            // IOException, the failure reaches the Observable's error path.
            if (!NetworkUtil.hasNetwork(mContext)) {
                throw new NoConnectivityException();
            }

            // The request is copied unchanged and forwarded as it is.
            Request.Builder builder = chain.request().newBuilder();

            Log.i("api", chain.request().url().toString());

            return chain.proceed(builder.build());
        }
    }
}
