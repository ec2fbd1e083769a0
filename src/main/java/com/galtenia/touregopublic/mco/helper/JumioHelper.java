/*
 * Polls a server endpoint for the status of an identity check and turns each answer into one of
 * four callback methods. getJumioResult sets the mode and callback and starts a POST through
 * jumioRetrieveCallback. The answer comes back through volleyListener or volleyError, which clear
 * requestInFlight and pass it to the RestClientHandler methods. A PENDING status schedules the
 * next request on timerHandler five seconds later, either with no limit or for a single retry. Any
 * other status, an error or a parse failure reports once and queues nothing further. Callback,
 * mode, counter and the queued runnable are shared fields, so a second getJumioResult takes over
 * the running poll, and cancel detaches it.
 */
package com.galtenia.touregopublic.mco.helper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.network.restclient.handler.RestClientHandler;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import org.json.JSONObject;

public class JumioHelper implements RestClientHandler {

    private Context context;
    private JumioResultCallback jumioResultCallback;
    private Runnable timerRunnable;
    private Handler timerHandler;
    /**
     * Counts timer runs in single-check mode; only getJumioResult resets it.
     */
    private int countdown = 0;
    private boolean keepPulling = false;
    /**
     * True from jumioRetrieveCallback until either Volley listener runs.
     */
    private boolean requestInFlight = false;

    public JumioHelper(Context _ctx) {
        context = _ctx;
    }

    public void getJumioResult(JumioResultCallback _jumioResultCallback, boolean isKeepPulling) {
        keepPulling = isKeepPulling;
        countdown = 0;
        jumioResultCallback = _jumioResultCallback;
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        } else {
            // The Handler binds to the calling thread's Looper, so the first call must come from a
            // thread that has one, and every timer step then runs on that thread.
            timerHandler = new Handler();
        }

        // A request still in flight delivers its answer to the new callback instead of starting a second chain.
        if (!requestInFlight) {
            jumioRetrieveCallback();
        }
    }

    /**
     * Stops the poll when its screen goes: the queued request is dropped, and an answer still on
     * its way reaches no callback.
     */
    public void cancel() {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        jumioResultCallback = null;
    }

    /**
     * Posts to the result endpoint with the stored user token; the answer reaches
     * onNetworkResponseSuccess or one of the error methods.
     */
    public void jumioRetrieveCallback() {
        requestInFlight = true;
        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_JUMIO_RESULT))
                .addHeader("USER-TOKEN", PrefUtil.getUserToken(context)));
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        // After cancel the callback is null, so a late error is dropped.
        if (jumioResultCallback != null) {
            jumioResultCallback.onFail(error.getMessage());
        }
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException exception) {
        if (jumioResultCallback != null) {
            jumioResultCallback.onFail(response.getMessage());
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse networkJsonResponse) {
        try {
            JSONObject result = networkJsonResponse.getJsonObjectData();
            if (result != null) {
                // A null data object reports nothing at all; a missing status makes getString
                // throw and ends in onNone.
                String responseStatus = result.getString("status");
                // With no callback, a PENDING answer schedules nothing, so a cancelled poll stops
                // here.
                if (jumioResultCallback != null) {
                    Log.e("jumio Result", result.toString());
                    if (responseStatus.equals("FAILED")) {
                        timerHandler.removeCallbacks(timerRunnable);
                        jumioResultCallback.onFail(context.getString(R.string.proceed_use_kiosk));
                    } else if (responseStatus.equals("PENDING")) {
                        if(keepPulling){
                            timerRunnable = new Runnable() {
                                public void run() {
                                    // Requesting before onPending leaves requestInFlight true, so
                                    // a getJumioResult made from inside onPending joins this
                                    // request rather than starting another.
                                    jumioRetrieveCallback();
                                    jumioResultCallback.onPending();
                                }
                            };
                            // Polls every 5 seconds with no limit, firing onPending with each new
                            // request, until the status leaves PENDING, a request fails or cancel
                            // is called.
                            timerHandler.postDelayed(timerRunnable, 5000L);
                        }else{
                            timerRunnable = new Runnable() {
                                public void run() {
                                    //retry once after 5 seconds, then report pending
                                    countdown++;
                                    Log.e("Countdown",countdown+"");
                                    // Trace: the first PENDING posts this runnable, countdown
                                    // becomes 1 and a second request goes out; if that also
                                    // returns PENDING, a new runnable raises countdown to 2 and
                                    // reports onPending, about ten seconds after the first answer.
                                    if (countdown<2) {
                                        jumioRetrieveCallback();
                                    }
                                    else {
                                        timerHandler.removeCallbacks(timerRunnable);
                                        jumioResultCallback.onPending();
                                    }
                                }
                            };
                            timerHandler.postDelayed(timerRunnable, 5000L);
                        }
                    } else if(responseStatus.equals("SUCCESS")){
                        timerHandler.removeCallbacks(timerRunnable);
                        jumioResultCallback.onSuccess();
                    } else{
                        timerHandler.removeCallbacks(timerRunnable);
                        jumioResultCallback.onNone();
                    }
                }
            }
        } catch (Exception e) {
            // A missing status, or any other exception in the branches above, stops the timer and
            // reports onNone.
            Log.e("Jumio Fail", e.getLocalizedMessage());
            if (timerHandler != null)
                timerHandler.removeCallbacks(timerRunnable);
            if (jumioResultCallback != null)
                jumioResultCallback.onNone();
        }
    }

    protected void checkNetworkJsonResponse(NetworkJsonResponse response) throws RestClientException {
        // A non-zero code in the envelope is a server-side error; volleyListener turns the
        // exception into onNetworkResponseError, so the caller sees onFail with the server
        // message.
        if (response.getCode() != 0) {
            throw new RestClientException(response.getCode(), response.getMessage());
        }
    }

    @Override
    public void makeNetworkRequest(AbstractNetworkRequest request) {
        NetworkRequestExecutor.getInstance().execute(GalteniaPublicApplication.getInsance(), request, volleyListener, volleyError);
    }

    private final Response.ErrorListener volleyError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Both listeners clear the flag before dispatching, so a getJumioResult called from
            // inside a callback starts a fresh request.
            requestInFlight = false;
            onNetworkConnectionError(error);
        }
    };

    private final Response.Listener<NetworkJsonResponse> volleyListener = new Response.Listener<NetworkJsonResponse>() {
        @Override
        public void onResponse(NetworkJsonResponse response) {
            requestInFlight = false;
            try {
                checkNetworkJsonResponse(response);
                onNetworkResponseSuccess(response);
            } catch (RestClientException e) {
                onNetworkResponseError(response, e);
            }
        }
    };

    /**
     * onNone covers an unknown status or an unreadable answer; onFail carries either a message
     * from the network layer or a string resource.
     */
    public interface JumioResultCallback {
        void onPending();

        void onSuccess();

        void onFail(String reason);

        void onNone();
    }
}
