/*
 * Creates and starts Volley request queues backed by a disk cache and a BasicNetwork over an
 * RMLHurlStack. For HTTPS it builds a TLS context whose key manager comes from a PKCS12 keystore
 * in raw resources, unlocked with a password from string resources, and whose trust manager is a
 * CustomX509TrustManager. The keystore and password resource ids live in static fields that
 * newRequestQueueForHttps sets just before delegating, so the ids from the most recent HTTPS call
 * are the ones read.
 */
package com.galtenia.network.restclient.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;

import java.io.File;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Factory for Volley request queues with optional HTTPS
 * client-certificate support.
 *
 */
public class RMLVolley {

    /**
     * Default on-disk cache directory.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";
    /**
     * Shared by every caller; only the HTTPS branch of newRequestQueue reads them.
     */
    private static int keystoreId, keystorePassId;

    public static RequestQueue newRequestQueue(Context context, HttpStack stack, ResponseDelivery delivery, boolean isHttps) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        try {
            String packageName = context.getPackageName();
            int versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // A stack passed in by the caller is used as is, and the HTTPS flag is then ignored.
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= 9) {

                if (isHttps) {
                    try {

                        final SSLContext sc = SSLContext.getInstance("TLS");
                        CustomX509TrustManager trustManager = new CustomX509TrustManager();

                        // Create a KeyManager using your certificate
                        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                        // One string resource supplies both the keystore password and the key
                        // password, so the two must be the same.
                        keyManagerFactory.init(getKeystoreFromResource(context, keystoreId, keystorePassId), context.getResources().getString(keystorePassId).toCharArray());

                        // Create an SSLContext that uses our KeyManager and TrustManager
                        sc.init(keyManagerFactory.getKeyManagers(), new TrustManager[]{trustManager}, null);

                        SSLSocketFactory socketFactory = sc.getSocketFactory();

                        stack = new RMLHurlStack(socketFactory, true);
                    } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
                        // Setup failures caught here are only logged; getKeystoreFromResource
                        // fails with an IllegalStateException, which none of these catch, so that
                        // error reaches the caller.
                        e.printStackTrace();
                    } catch (UnrecoverableKeyException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    stack = new RMLHurlStack();
                }

            }
        }

        com.android.volley.toolbox.BasicNetwork RMLNetwork = new com.android.volley.toolbox.BasicNetwork(stack);

        RequestQueue queue;

        if (delivery == null) {
            queue = new RequestQueue(new DiskBasedCache(cacheDir), RMLNetwork);
        } else {
            // With a custom delivery the pool is fixed at four network threads; otherwise
            // RequestQueue uses its defaults.
            queue = new RequestQueue(new DiskBasedCache(cacheDir), RMLNetwork, 4, delivery);
        }

        // The dispatchers start before the queue is returned, so requests can be added right away.
        queue.start();

        return queue;
    }

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, null, null, false);
    }

    public static RequestQueue newRequestQueueForHttps(Context context, int keystoreId, int keystorePassId) {
        RMLVolley.keystoreId = keystoreId;
        RMLVolley.keystorePassId = keystorePassId;
        return newRequestQueue(context, null, null, true);
    }

    public static RequestQueue newRequestQueue(Context context, ResponseDelivery delivery) {
        return newRequestQueue(context, null, delivery, false);
    }

    private static final KeyStore getKeystoreFromResource(Context context, int resId, int passwordId) {
        try {
            // The raw resource has to hold a PKCS12 keystore.
            KeyStore trusted = KeyStore.getInstance("PKCS12");

            // Get the raw resource, which contains the keystore
            InputStream in = context.getResources().openRawResource(resId);
            try {
                // Load the keystore with the password from the string resource
                trusted.load(in, context.getResources().getString(passwordId).toCharArray());
            } finally {
                // The stream is closed even when load fails.
                in.close();
            }

            return trusted;
        } catch (Exception e) {
            // Any failure, including a missing resource or a wrong password, becomes an unchecked
            // IllegalStateException.
            throw new IllegalStateException("Unable to load keystore", e);
        }
    }

    /**
     * Same as the three-argument form, plus a custom response delivery.
     */
    public static RequestQueue newRequestQueueForHttps(Context context, ResponseDelivery delivery, int keystoreId, int keystorePassId) {
        RMLVolley.keystoreId = keystoreId;
        RMLVolley.keystorePassId = keystorePassId;
        return newRequestQueue(context, null, delivery, true);
    }
}
