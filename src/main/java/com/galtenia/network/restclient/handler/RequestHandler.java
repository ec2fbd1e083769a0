package com.galtenia.network.restclient.handler;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.galtenia.network.restclient.request.FormDataRequest;
import com.galtenia.network.restclient.request.JsonRequest;
import com.galtenia.network.restclient.request.RequestBuilder;
import com.galtenia.network.restclient.support.RMLVolley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends every queued request's error and finish events to this handler unless a builder supplies
 * its own error listener.
 */
public abstract class RequestHandler implements Response.ErrorListener,
		RequestQueue.RequestFinishedListener<JSONObject> {

	/**
	 * Used Default Tag For All Queue That Create By this Library No Custom Tag.
	 */
	public static final String TAG_REQUEST_QUEUE = "TAG_REQUEST_QUEUE";
	/** Request Queue Store Here To Managed Request */
	private RequestQueue mRequestQueue;
	/** Request Queue Used For Https Requests With A Client Keystore */
	private RequestQueue mHttpsRequestQueue;

	public interface RequestCallback<T> {
		void onRequestCompleted(T response);
	}

	/**
	 * Return A Queue To Managed Request
	 * 
	 * @param context Application Context
	 * @return #RequestQueue
	 * @see Request
	 * @see RequestQueue
	 */
	protected final RequestQueue getRequestQueue(Context context) {
		// The queue is built once and reused. The https queue is kept separately.
		if (mRequestQueue == null) {
			mRequestQueue = RMLVolley.newRequestQueue(context);
			// Registered only when the queue is created, so repeated getter calls do not add the
			// listener again.
			mRequestQueue.addRequestFinishedListener(this);
		}
		return mRequestQueue;
	}

	/**
	 * Get a volley request queue for https
	 *
	 * @param context Application Context
	 * @param keyStore Keystore Resource Id
	 * @param keyStorePassword Keystore password resource id
	 * @return #RequestQueue
	 */
	protected final RequestQueue getRequestQueueForHttps(Context context, int keyStore,
			int keyStorePassword) {
		if (mHttpsRequestQueue == null) {
			mHttpsRequestQueue = RMLVolley.newRequestQueueForHttps(context, keyStore, keyStorePassword);
			mHttpsRequestQueue.addRequestFinishedListener(this);
		}
		return mHttpsRequestQueue;
	}

	/**
	 * Add Request To Queue To managed Request
	 * 
	 * @param context Application Context
	 * @param request #FormDataRequest.Builder Create Form Data Request
	 * @see FormDataRequest
	 */
	protected final void makeRequest(Context context, FormDataRequest.Builder request) {
		// A listener set on the builder wins; this handler only fills the gap.
		if (request.getErrorListener() == null) {
			request.errorListener(this);
		}
		FormDataRequest formRequest = request.create(context);
		// The https queue is used only when both keystore resource ids are positive.
		if (isHttpsWithCer(request)) {
			getRequestQueueForHttps(context, request.getKeystoreResId(),
					request.getKeystorePassId()).add(formRequest);
		} else {
			getRequestQueue(context).add(formRequest);
		}

		// Runs after the request is queued, so it may already be in flight.
		onRequestStart(formRequest);

	}

	/**
	 * Add Request To Queue To managed Request
	 * 
	 * @param context Application Context
	 * @param request #JsonRequest.Builder Create Json Request
	 * @see JsonRequest
	 */
	protected final void makeRequest(Context context, JsonRequest.Builder request) {
		if (request.getErrorListener() == null) {
			request.errorListener(this);
		}
		JsonRequest jsonRequest = request.create(context);
		if (isHttpsWithCer(request)) {
			getRequestQueueForHttps(context, request.getKeystoreResId(),
					request.getKeystorePassId()).add(jsonRequest);

		} else {
			getRequestQueue(context).add(jsonRequest);

		}
		onRequestStart(jsonRequest);
	}

	/**
	 * Get Ready To use #FormDataRequest
	 * 
	 * @param request that Executing add to #RequestQueue
	 * @see FormDataRequest
	 * @see RequestQueue
	 * @see Request
	 */
	public abstract void onRequestStart(FormDataRequest request);

	/**
	 * Get Ready To use #JsonRequest
	 * 
	 * @param request that Executing add to #RequestQueue
	 * @see JsonRequest
	 * @see RequestQueue
	 * @see Request
	 */
	public abstract void onRequestStart(JsonRequest request);

	/**
	 * Managed clear all Queue of this library Named #TAG_REQUEST_QUEUE or #null
	 * 
	 * @param tag that you named in RequestBuilder
	 * @return true if success, false if some Problem found
	 * @see RequestQueue
	 */
	public final boolean clearQueue(Context context, String tag) {
		try {
			// A null or empty tag falls back to TAG_REQUEST_QUEUE.
			if (TextUtils.isEmpty(tag)) {
				tag = TAG_REQUEST_QUEUE;
			}
			// Creates a plain queue if none exists yet.
			getRequestQueue(context).cancelAll(tag);
			if (mHttpsRequestQueue != null) {
				mHttpsRequestQueue.cancelAll(tag);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Encode Map parameter for Put/Post by #JsonRequest
	 * 
	 * @param params that you want to send To Web server
	 * @return UTF-8 string
	 * @see JsonRequest
	 */
	protected final String encodeUrlParameters(Map<String, String> params) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> item : params.entrySet()) {
				// A null value becomes the text "null" instead of being skipped.
				nvps.add(new BasicNameValuePair(item.getKey(), String.valueOf(item.getValue())));
			}
		}
		// Form-encodes the pairs, e.g. {"q":"a b"} gives "q=a+b". Null or empty params give "".
		return URLEncodedUtils.format(nvps, "utf-8");
	}

    /**
	 * Mode Map<String,String> to Url Parameter
	 *
	 * @param url a String of url
	 * @param params K=Key,V=Value of Parameter
	 * @return Url Parameter
	 * @throws UnsupportedEncodingException will ThrowException
	 * when do URLEncoder
	 */
	protected final String toUrlParameters(String url, Map<String, String> params)
			throws UnsupportedEncodingException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(url);
		buffer.append("?");
		int count = 0;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			buffer.append(entry.getKey());
			buffer.append("=");
			buffer.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			// Adds '&' between entries but not after the last one.
			if (count < params.entrySet().size() - 1) {
				buffer.append("&");
			}
			count++;

		}
		return buffer.toString();
	}

	/**
	 * To check weather it is a https with certificate or not
	 *
	 * @param requestBuilder Current request made with Request Builder
	 * @return true if https with certificate else false
	 */
	private boolean isHttpsWithCer(RequestBuilder requestBuilder) {
		// A resource id of 0 or less counts as no keystore.
		return requestBuilder.isHttps() && requestBuilder.getKeystorePassId() > 0
				&& requestBuilder.getKeystoreResId() > 0;
	}

}
