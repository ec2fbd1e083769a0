package com.galtenia.touregopublic.mco.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Joins and leaves the airport MCO Wi-Fi through WifiManager (WPA network, or open when no
 * password is given). Success shows in WifiBroadcastReceiver.
 */
public class ConnectionManager {

    /** Wi-Fi already connected to the wanted network: leave it as it is. */
    public static final int ALREADY_CONNECTED = 0;
    /** Wi-Fi on but elsewhere: disconnect from the wanted network when done. */
    public static final int WIFI_ON = 1;
    /** Wi-Fi off (mobile data or nothing): switch Wi-Fi off again when done. */
    public static final int WIFI_OFF = 2;

    private final WifiManager wifiManager;

    public ConnectionManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public int checkWifiOrMobile(String ssid) {
        if (!wifiManager.isWifiEnabled()) {
            return WIFI_OFF;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info != null && quoted(ssid).equals(info.getSSID()) ? ALREADY_CONNECTED : WIFI_ON;
    }

    @SuppressLint("MissingPermission")
    public void requestWIFIConnection(String ssid, String password) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quoted(ssid);
        if (password == null || password.isEmpty()) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = quoted(password);
        }
        int networkId = findNetworkId(ssid);
        if (networkId == -1) {
            networkId = wifiManager.addNetwork(config);
        }
        if (networkId != -1) {
            wifiManager.disconnect();
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
        }
    }

    public void disconnectWifi(String ssid) {
        int networkId = findNetworkId(ssid);
        if (networkId != -1) {
            wifiManager.disableNetwork(networkId);
            wifiManager.removeNetwork(networkId);
        }
        wifiManager.disconnect();
    }

    @SuppressLint("MissingPermission")
    private int findNetworkId(String ssid) {
        try {
            if (wifiManager.getConfiguredNetworks() != null) {
                for (WifiConfiguration c : wifiManager.getConfiguredNetworks()) {
                    if (quoted(ssid).equals(c.SSID)) {
                        return c.networkId;
                    }
                }
            }
        } catch (SecurityException ignored) {
        }
        return -1;
    }

    private static String quoted(String s) {
        return "\"" + s + "\"";
    }
}
