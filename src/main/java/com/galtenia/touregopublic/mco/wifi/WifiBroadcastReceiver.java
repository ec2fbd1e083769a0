/*
 * Checks, on every received broadcast, whether the current Wi-Fi SSID contains
 * MCOMainActivity.networkSSID and the active network is connected. It reports the result to the
 * single registered listener as available or unavailable. If no listener is registered, the check
 * still runs but nothing is reported.
 */
package com.galtenia.touregopublic.mco.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galtenia.touregopublic.mco.MCOMainActivity;

public class WifiBroadcastReceiver extends BroadcastReceiver {

    private NetworkStateReceiverListener networkStateReceiverListener;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored first because checkConnectedToDesiredWifi reads this field rather than taking the
        // context as a parameter.
        this.context = context;

        String action = intent.getAction();

        boolean isConnectedToDesiredWifi = checkConnectedToDesiredWifi();

        if (networkStateReceiverListener != null) {
            if (isConnectedToDesiredWifi)
                networkStateReceiverListener.networkAvailable();
            else
                networkStateReceiverListener.networkUnavailable();
        }

    }

    private boolean checkConnectedToDesiredWifi() {
        WifiInfo wifiInfo;
        WifiManager wifiManager;

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();

        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();

        // contains rather than equals tolerates the quotes getSSID puts around readable names. It
        // also matches any SSID that merely includes the wanted name, and the active network must
        // be CONNECTED as well.
        return (wifiInfo != null && wifiInfo.getSSID().contains(MCOMainActivity.networkSSID)
                && netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Only one listener is held, and a second call replaces the first.
     */
    public void registerListener(NetworkStateReceiverListener networkStateReceiverListener) {
        this.networkStateReceiverListener = networkStateReceiverListener;
    }

    public void removeListener() {
        this.networkStateReceiverListener = null;
    }

    public interface NetworkStateReceiverListener {
        public void networkAvailable();
        public void networkUnavailable();
    }
}
