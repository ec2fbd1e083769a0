/*
 * A multipart request for sync uploads that differs from its parent only in a longer retry policy.
 */
package com.galtenia.touregopublic.sync;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;

public class NetworkJsonSyncRequest extends NetworkMultipartRequest
{
    
	public NetworkJsonSyncRequest(String url) {
		super(url);
	}

	@Override
	protected RetryPolicy getRetryPolicy() {
		// The timeout is 30 × 60 × 1000 = 1,800,000 ms (30 minutes) per attempt, with Volley's
		// default retry count and backoff.
		return new DefaultRetryPolicy(30*(60 * 1000), DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}

}
