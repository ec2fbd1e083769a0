package com.galtenia.commons.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtenia.network.restclient.handler.RestClientHandler;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;

/**
 * Base Activity that executes network requests and dispatches their responses.
 */
public abstract class AbstractNetworkFragmentActivity extends com.galtenia.ui.activity.AbstractFragmentActivity implements RestClientHandler {

	/**
	 * Volley-level failures, such as no connection or timeouts, arrive here and never reach the
	 * response-code check.
	 */
	private final Response.ErrorListener volleyError = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			onNetworkConnectionError(error);
		}
	};

	private final Response.Listener<NetworkJsonResponse> volleyListener = new Response.Listener<NetworkJsonResponse>() {
		@Override
		public void onResponse(NetworkJsonResponse response) {
			// A received response counts as success only if the check does not throw. Otherwise
			// the same response goes to onNetworkResponseError with the exception.
			try {
				checkNetworkJsonResponse(response);
				onNetworkResponseSuccess(response);
			} catch (RestClientException e) {
				onNetworkResponseError(response, e);
			}
		}
	};


	@Override
	public void makeNetworkRequest(AbstractNetworkRequest request) {
		// Every request from this activity shares the same two listeners.
		NetworkRequestExecutor.getInstance().execute(getApplication(), request, volleyListener, volleyError);
	}

	/**
	 * This method will be called when the network response are received.
	 * This is the place to check whether the network response have any error or not.
	 * Throwing an exception signifies that the network response contains error.
	 *
	 * @param response the response
	 * @throws RestClientException the network response contains any error
	 */
	protected void checkNetworkJsonResponse(NetworkJsonResponse response) throws RestClientException {
		// Any code other than 0 is an error and carries the server's code and message.
		if (response.getCode() != 0) {
			throw new RestClientException(response.getCode(), response.getMessage());
		}
	}
}
