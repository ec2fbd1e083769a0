package com.galtenia.utils;

import android.bluetooth.BluetoothAdapter;

/**
 * Bluetooth state (beacon scanning needs it on).
 */
public class BluetoothUtil {

    /**
     * False also when the device has no Bluetooth.
     */
    @SuppressWarnings("MissingPermission")
    public static boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
