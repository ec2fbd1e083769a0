/*
 * Callback contract for UI reactions to a request's start, completion and Volley error.
 */
package com.galtenia.network.restclient.ui;

import com.android.volley.VolleyError;

public interface RequestUIHandler {
	public void onResponseError(VolleyError error);
	public void onRequestStart();
	public void onRequestCompleted();
}
