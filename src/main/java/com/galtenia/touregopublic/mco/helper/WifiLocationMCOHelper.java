/*
 * Decides whether the device is inside a refund zone in three stages: Wi-Fi, device location, then
 * a server check. checkMCOWifiLocation requires a completed Wi-Fi connection whose SSID contains
 * networkSSID, records the IP and passes myConnection to Util.checkLocation. When the GPSTracker
 * service connects, its last location is compared with the stored departure locations, and a match
 * calls checkCAGLocation. That POST carries the recorded IP; its answer either reports inside,
 * with an airside flag, or is retried once after five seconds before reporting outside.
 * locationCallback, ip, countdown and the timer runnable are shared fields, so one check runs at a
 * time.
 */
package com.galtenia.touregopublic.mco.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Formatter;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.database.datahandler.LocationHandler;
import com.galtenia.model.LocationModel;
import com.galtenia.network.restclient.handler.RestClientHandler;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.AbstractNetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.touregopublic.service.GPSTracker;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.ArrayList;

public class WifiLocationMCOHelper implements RestClientHandler {

    private String ip;
    private Context context;
    private LocationCallback locationCallback;
    private Handler timerHandler;
    private Runnable timerRunnable;
    private GPSTracker gpsTracker;
    private Location currentLcation;
    /**
     * getSSID returns the network name wrapped in double quotes when it is valid UTF-8, so only a
     * contains match can succeed.
     */
    private String networkSSID = "#WiFi@Changi";
    /**
     * One retry budget shared by both retry paths: one server error and one outside answer
     * together use it up.
     */
    private int countdown = 0;

    public WifiLocationMCOHelper(Context _ctx) {
        countdown = 0;
        context = _ctx;
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        } else {
            // Retries posted later run on this thread's Looper, so the helper must be built on a
            // thread that has one.
            timerHandler = new Handler();
        }
    }

    /**
     * Reports through locationCallback, so checkMCOWifiLocation must have set it before the
     * service connects.
     */
    public ServiceConnection myConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // The tracker is taken and started only on the first binding; later bindings reuse it
            // while it stays non-null.
            if (gpsTracker == null) {

                gpsTracker = ((GPSTracker.MyBinder) service).getService();
                gpsTracker.startGettingLocation();
            }
            // Only the last known location is used; with none, the check reports outside and drops
            // the tracker.
            currentLcation = gpsTracker.getLastLocation();
            if (currentLcation != null) {
                Log.e("WifiLocationMCOHelper", "Current Location " + currentLcation.getLatitude() + " vs " + currentLcation.getLongitude());
                if (gpsTracker != null) {
                    boolean noLocationInRange = true;
                    ArrayList<LocationModel> availableList = LocationHandler.getInstance(context).getDepartureLocationList();
                    // An empty location list leaves noLocationInRange true and reports outside.
                    for (int i = 0; i < availableList.size(); i++) {
                        float[] results = new float[2];
                        android.location.Location.distanceBetween(currentLcation.getLatitude(), currentLcation.getLongitude(), availableList.get(i).getLatitude(), availableList.get(i).getLongitude(), results);
                        Log.e("WifiLocationMCOHelper", availableList.get(i).getLatitude() + " vs " + availableList.get(i).getLongitude());
                        // The first location in range wins. Example: at 120 m from a location with
                        // radius 150, results[0] is 120, not above 150, so the server check
                        // starts; at exactly 150 m it still counts as inside.
                        if (!(results[0] > availableList.get(i).getRadius())) {
                            noLocationInRange = false;
                            Log.e("WifiLocationMCOHelper", " Inside: " + availableList.get(i).getLatitude() + " vs " + availableList.get(i).getLongitude());
                            checkCAGLocation(locationCallback);
                            break;
                        }
                    }

                    if (noLocationInRange) {
                        locationCallback.outSideRefundZone();
                    }

                    // The binding is released after each check, in range or not; if unbinding
                    // throws, outside is reported.
                    try {
                        context.unbindService(myConnection);
                    } catch (IllegalArgumentException e) {
                        locationCallback.outSideRefundZone();
                    }
                }
            } else {
                locationCallback.outSideRefundZone();
                try {
                    context.unbindService(myConnection);
                } catch (IllegalArgumentException e) {
                    Log.e("WifiLocationMCOHelper", "Unbind failed");
                }
                // The unbound tracker stops its updates, so the next check takes the new binder.
                gpsTracker = null;
            }

        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        countdown = 0;
    }

    public void checkMCOWifiLocation(LocationCallback _callback) {
        locationCallback = _callback;
        // context must be a BaseFragmentActivity. In demo mode the Wi-Fi and location checks are
        // skipped and inside is reported with isAtAirside false.
        if(((BaseFragmentActivity)context).isDemoDev()){
            _callback.insideRefundZone(false);
        }else {
            WifiManager wifiMgr = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            // Anything short of a completed supplicant handshake, or a different network, reports
            // outside without touching location.
            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                if (wifiInfo.getSSID().contains(networkSSID)) {

                    // Kept for the later checkCAGLocation request.
                    ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());
                    Util.checkLocation((BaseFragmentActivity) context, myConnection);
                } else {
                    _callback.outSideRefundZone();
                }
            } else {
                _callback.outSideRefundZone();
            }
        }
    }

    public void checkCAGLocation(LocationCallback _callback) {
        Log.e("WifiLocationMCOHelper", "Checking CAG Location");
        locationCallback = _callback;
        // Sends the IP recorded by the last Wi-Fi check along with the user token; the answer
        // comes back through volleyListener.
        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_CHECK_LOCATION))
                .addHeader("USER-TOKEN", PrefUtil.getUserToken(context))
                .addParam("ip", ip));

    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException exception) {

        // Trace from countdown 0: the first server error posts this runnable, which raises it to 1
        // and resends; a second failure raises it to 2, resets it and reports outside, about ten
        // seconds after the first error.
        timerRunnable = new Runnable() {
            public void run() {
                countdown++;
                if (countdown < 2) {
                    checkCAGLocation(locationCallback);
                } else {
                    timerHandler.removeCallbacks(timerRunnable);
                    countdown = 0;
                    locationCallback.outSideRefundZone();
                }

            }
        };
        timerHandler.postDelayed(timerRunnable, 5000L);

    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        // Answers for any other URL are ignored.
        if (APIConstants.getApi(APIConstants.API_CHECK_LOCATION).equalsIgnoreCase(response.getRequest().getUrl())) {
            try {
                // The response field holds JSON as text and is searched by substring, not parsed;
                // a missing key or data object throws and lands in the catch.
                String resultJson = response.getJsonObjectData().getString("response");
                if (resultJson != null) {
                    Log.e("WifiLocationMCOHelper","CAG SUCCESS: " + resultJson);
                    if (resultJson.contains("\"is_in_GST\":\"true\"")) {
                        Log.e("WifiLocationMCOHelper"," CAG Location inside");
                        countdown = 0;
                        timerHandler.removeCallbacks(timerRunnable);

                        // A Landside mention reports isAtAirside false; any other inside answer
                        // reports true.
                        if(resultJson.toString().contains("Landside")){
                            locationCallback.insideRefundZone(false);
                        }else{
                            locationCallback.insideRefundZone(true);
                        }
                    } else {
                        Log.e("WifiLocationMCOHelper"," CAG Location outside" + countdown);
                        // An outside answer is retried after five seconds with the same counter as
                        // the error path.
                        timerRunnable = new Runnable() {
                            public void run() {
                                countdown++;
                                if (countdown < 2) {
                                    checkCAGLocation(locationCallback);
                                } else {
                                    timerHandler.removeCallbacks(timerRunnable);
                                    countdown = 0;
                                    locationCallback.outSideRefundZone();
                                }

                            }
                        };
                        timerHandler.postDelayed(timerRunnable, 5000L);
                    }
                } else {
                    locationCallback.outSideRefundZone();
                }
            } catch (Exception e) {
                // Any failure stops a queued retry, resets the counter and reports outside.
                Log.e("WifiLocationMCOHelper"," CAG Location Exception");
                if (timerHandler != null)
                    timerHandler.removeCallbacks(timerRunnable);
                countdown = 0;
                locationCallback.outSideRefundZone();
            }
        }

    }

    protected void checkNetworkJsonResponse(NetworkJsonResponse response) throws RestClientException {
        // A non-zero code sends the answer to onNetworkResponseError, which schedules the retry.
        if (response.getCode() != 0) {
            throw new RestClientException(response.getCode(), response.getMessage());
        }
    }

    /**
     * The airside flag is true unless the server answer mentions Landside, and is false in demo
     * mode.
     */
    public interface LocationCallback {
        void insideRefundZone(boolean isAtAirside);

        void outSideRefundZone();
    }

    @Override
    public void makeNetworkRequest(AbstractNetworkRequest request) {
        NetworkRequestExecutor.getInstance().execute(GalteniaPublicApplication.getInsance(), request, volleyListener, volleyError);
    }

    private final Response.ErrorListener volleyError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onNetworkConnectionError(error);
        }
    };

    private final Response.Listener<NetworkJsonResponse> volleyListener = new Response.Listener<NetworkJsonResponse>() {
        @Override
        public void onResponse(NetworkJsonResponse response) {
            try {
                checkNetworkJsonResponse(response);
                onNetworkResponseSuccess(response);
            } catch (RestClientException e) {
                onNetworkResponseError(response, e);
            }
        }
    };
}
