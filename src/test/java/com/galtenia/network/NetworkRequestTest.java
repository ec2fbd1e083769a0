/*
 * Runs a JDK HttpServer on a loopback port. It records each request's method, URI, token header,
 * content type and body, and answers by path: /fail with HTTP 500, /expired with an error code
 * inside the JSON, and any other path with success data. Each test builds a request through
 * GalteniaNetworkRequest and hands it to a RecordingFragment attached to a real FragmentActivity.
 * The test then waits until one of the fragment's three callbacks has stored its argument, and
 * asserts both what the server received and which callback fired.
 */
package com.galtenia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.fragment.AbstractNetworkFragment;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.touregopublic.Drive;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.GalteniaNetworkRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Requests from GalteniaNetworkRequest as a local server receives them, and their replies as the
 * fragment's RestClientHandler callbacks get them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    private HttpServer server;
    private String base;
    /**
     * These are volatile because the server's thread writes them and the test thread reads them
     * after the wait.
     */
    private volatile String method, uri, token, contentType, body;
    private RecordingFragment fragment;

    public static class RecordingFragment extends AbstractNetworkFragment {
        public NetworkJsonResponse success, error;
        public RestClientException exception;
        public VolleyError connectionError;

        /**
         * exception is not checked because it is only set together with error.
         */
        public boolean done() {
            return success != null || error != null || connectionError != null;
        }

        @Override
        public void onNetworkConnectionError(VolleyError e) {
            connectionError = e;
        }

        @Override
        public void onNetworkResponseError(NetworkJsonResponse response, RestClientException e) {
            error = response;
            exception = e;
        }

        @Override
        public void onNetworkResponseSuccess(NetworkJsonResponse response) {
            success = response;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context on / catches every path. Each request overwrites the recorded fields, so the
        // assertions see only the latest request.
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            uri = exchange.getRequestURI().toString();
            // getFirst returns null when the header is absent, which the no-token test relies on.
            token = exchange.getRequestHeaders().getFirst("USER-TOKEN");
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = read(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            // HTTP 500 for /fail exercises the transport-failure path, and every other path
            // answers 200.
            int status = path.endsWith("/fail") ? 500 : 200;
            // Code 1002 with a message is an application-level error carried inside an HTTP 200
            // reply.
            String reply = path.endsWith("/expired")
                    ? "{\"code\":1002,\"message\":\"Token expired\",\"data\":{}}"
                    : "{\"code\":0,\"message\":\"\",\"data\":{\"refund\":12.5}}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length comes from the encoded bytes rather than the string length, so multi-byte
            // characters are counted correctly.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Port 0 picks a free port, and base follows the /en/api/ prefix of the app's service
        // URLs.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/en/api/";

        // The token is stored before each request so that the request builder can put it in the
        // USER-TOKEN header.
        PrefUtil.setUserToken(GalteniaPublicApplication.getContext(), "token-42");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new RecordingFragment();
        // commitNow attaches the fragment synchronously, so it is in place before any test sends a
        // request.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "net").commitNow();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private void awaitReply() throws InterruptedException {
        // Replies arrive through other threads, so the test waits on done() rather than asserting
        // straight away.
        Drive.until("a reply", 15, fragment::done);
    }

    private static HashMap<String, Object> params() {
        HashMap<String, Object> params = new HashMap<>();
        // The space in the value shows how each encoding treats it: + in form and query strings, a
        // plain space in JSON.
        params.put("name", "Tan Ah Kow");
        return params;
    }

    @Test
    public void formPostCarriesParamsAndTokenAndRoutesReplyByUrl() throws Exception {
        String url = base + "user/login";
        fragment.makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(url, params()));
        awaitReply();

        assertEquals("POST", method);
        assertEquals("/en/api/user/login", uri);
        assertEquals("token-42", token);
        assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
        // Form encoding turns each space into +.
        assertEquals("name=Tan+Ah+Kow", body);
        // The success callback's request keeps the URL that was passed in, which lets a fragment
        // tell its replies apart.
        assertEquals(url, fragment.success.getRequest().getUrl());
        assertEquals(12.5, fragment.success.getJsonObjectData().getDouble("refund"), 0);
    }

    @Test
    public void getSendsParamsInQueryButKeepsBareUrlForRouting() throws Exception {
        String url = base + "config";
        fragment.makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkGet(url, params()));
        awaitReply();

        assertEquals("GET", method);
        // On a GET, the params go into the query string, yet the request still reports the bare
        // URL, as the next assertion shows.
        assertEquals("/en/api/config?name=Tan+Ah+Kow", uri);
        assertEquals("token-42", token);
        assertEquals(url, fragment.success.getRequest().getUrl());
    }

    @Test
    public void jsonRequestPostsJsonBody() throws Exception {
        fragment.makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkJson(base + "search", params()));
        awaitReply();

        assertEquals("POST", method);
        assertEquals("token-42", token);
        // The JSON variant sends the params as a JSON object body.
        assertEquals("{\"name\":\"Tan Ah Kow\"}", body);
    }

    @Test
    public void noStoredTokenMeansNoTokenHeader() throws Exception {
        // Null clears the stored token.
        PrefUtil.setUserToken(GalteniaPublicApplication.getContext(), null);
        fragment.makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkGet(base + "faq"));
        awaitReply();

        // The header is left out entirely rather than sent empty.
        assertNull(token);
    }

    @Test
    public void errorCodeGoesToErrorCallback() throws Exception {
        fragment.makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(base + "expired"));
        awaitReply();

        assertNull(fragment.success);
        // A nonzero code in an HTTP 200 reply reaches onNetworkResponseError, with the reply's
        // message as the exception message.
        assertEquals(1002, fragment.error.getCode());
        assertEquals("Token expired", fragment.exception.getMessage());
    }

    @Test
    public void httpFailureGoesToConnectionErrorCallback() throws Exception {
        fragment.makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(base + "fail"));
        awaitReply();

        assertNull(fragment.success);
        assertNull(fragment.error);
        // A 500 status goes to onNetworkConnectionError, with Volley's networkResponse holding the
        // status, and the error callback stays unused.
        assertEquals(500, fragment.connectionError.networkResponse.statusCode);
    }
}
