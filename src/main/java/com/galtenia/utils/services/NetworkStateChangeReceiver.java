package com.galtenia.utils.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtenia.touregopublic.service.GPSTracker;

/**
 * Registered while the GPS service is bound: when a network connection comes up (the network
 * provider may have become usable) the tracker restarts its location updates.
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    private final GPSTracker gpsTracker;

    public NetworkStateChangeReceiver(GPSTracker gpsTracker) {
        this.gpsTracker = gpsTracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (gpsTracker != null && info != null && info.isConnected()) {
            gpsTracker.startGettingLocation();
        }
    }
}
