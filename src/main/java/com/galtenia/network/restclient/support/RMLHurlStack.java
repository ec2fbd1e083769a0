package com.galtenia.network.restclient.support;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * Volley's HttpURLConnection stack. With isHttps, https connections are opened through the given
 * socket factory (client certificate and trust manager of RMLVolley); otherwise the platform's.
 */
public class RMLHurlStack extends HurlStack {

    public RMLHurlStack() {
        super();
    }

    public RMLHurlStack(SSLSocketFactory sslSocketFactory, boolean isHttps) {
        super(null, isHttps ? sslSocketFactory : null);
    }
}
