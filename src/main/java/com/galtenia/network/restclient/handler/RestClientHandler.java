package com.galtenia.network.restclient.handler;

import com.android.volley.VolleyError;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;

/**
 * Interface to manage each requests and response
 *
 * @see AbstractNetworkRequest
 */

public interface RestClientHandler {

	/**
	 * Implementation method here should be manage for error received from the
	 * network traffic. 1. authentication problem 2. resource not available. 3.
	 * server error
	 *
	 * @param error {#AuthFailureError}, {#NetworkError}, {#ServerError},
	 * {#TimeOutError}, {#NoConnectionError}
	 */
	void onNetworkConnectionError(VolleyError error);

	/**
	 * Implementation method here should be manage for error received from the
	 * response due to battle problem. 1. Json parse error. 2. validation error
	 *
	 * @param error response for the network request
	 */
	void onNetworkResponseError(NetworkJsonResponse response, RestClientException error);

	/**
	 * Implementation method here should be handle success response
	 *
	 * @param response response for the make network request
	 * @see NetworkJsonResponse
	 */
	void onNetworkResponseSuccess(NetworkJsonResponse response);

	/**
	 * Implementation method here should be manage the network request
	 *
	 * @param request instance of {@link AbstractNetworkRequest}
	 * @see #onNetworkConnectionError(VolleyError)
	 * @see #onNetworkResponseSuccess(NetworkJsonResponse)
	 */
	void makeNetworkRequest(AbstractNetworkRequest request);
}
