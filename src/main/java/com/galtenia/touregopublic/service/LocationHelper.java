/*
 * Registers one listener with each enabled provider and starts a main-thread timer. The first fix
 * cancels the timer; if the timer fires first, it unregisters the listener and falls back to
 * cached fixes. getLocation fills the shared locationManager and locationResult fields that both
 * the listener and the timer read, so it must run before either of them, and every callback
 * arrives on the main thread.
 */
package com.galtenia.touregopublic.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One-shot location fetch: getLocation listens to the enabled providers and hands the first fix to
 * the LocationResult; if none comes within TIMEOUT_MS it hands over the newest last known location
 * (possibly null) instead. The caller stops the updates with stopGettingLocationUpdates.
 */
public class LocationHelper {

    private static final long TIMEOUT_MS = 20000;

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }

    /**
     * Bound to the main looper, like the updates requested in getLocation, so the listener and the
     * timeout never run at the same time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private LocationResult locationResult;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handler.removeCallbacks(timeout);
            // Only the timer is cancelled here; updates stay registered, so each later fix is
            // passed on too until stopGettingLocationUpdates.
            locationResult.gotLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            locationManager.removeUpdates(listener);
            Location best = null;
            // Keeps the newest cached fix by time: a GPS fix at time 1000 and a network fix at
            // 5000 yield the network one; a provider that throws or has no fix is skipped.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    Location known = locationManager.getLastKnownLocation(provider);
                    if (known != null && (best == null || known.getTime() > best.getTime())) {
                        best = known;
                    }
                } catch (SecurityException | IllegalArgumentException ignored) {
                }
            }
            locationResult.gotLocation(best);
        }
    };

    /**
     * Returns false, without calling back, when neither the GPS nor the network provider is on.
     */
    @SuppressLint("MissingPermission")
    public boolean getLocation(Context context, LocationResult result) {
        locationResult = result;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean any = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // Zero minimum time and distance ask for every fix the provider produces.
                    locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                    any = true;
                }
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (any) {
            // The fallback is armed only when a listener was registered, so a false return never
            // leads to a callback.
            handler.postDelayed(timeout, TIMEOUT_MS);
        }
        return any;
    }

    public void stopGettingLocationUpdates() {
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
