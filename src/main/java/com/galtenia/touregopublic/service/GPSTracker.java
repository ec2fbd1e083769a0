package com.galtenia.touregopublic.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.galtenia.storage.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service keeping the device location up to date from the GPS and network providers and
 * passing each fix to its GPSServiceListeners. Clients bind with an Intent to this class and get
 * the service from MyBinder.
 */
public class GPSTracker extends Service implements LocationListener {

    private static final String TAG = "GPSTracker";

    public class MyBinder extends Binder {
        public GPSTracker getService() {
            return GPSTracker.this;
        }
    }

    private final IBinder binder = new MyBinder();
    private final List<GPSServiceListener> listeners = new ArrayList<>();
    private LocationManager locationManager;
    private Location lastLocation;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopGettingLocation();
        super.onDestroy();
    }

    public void addGPSServiceListener(GPSServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGPSServiceListener(GPSServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * (Re)starts updates from every enabled provider. Without the location permission nothing is
     * requested and the last location stays as it is.
     */
    @SuppressLint("MissingPermission")
    public void startGettingLocation() {
        stopGettingLocation();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, AppConstants.Limit.LOCATION_UPDATE_TIME_MIN,
                            AppConstants.Limit.LOCATION_UPDATE_DISTANCE_MIN, this, Looper.getMainLooper());
                    Location known = locationManager.getLastKnownLocation(provider);
                    if (isBetter(known)) {
                        lastLocation = known;
                    }
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, "no updates from " + provider + ": " + e.getMessage());
            }
        }
    }

    private void stopGettingLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /** The newest fix received, or the newest one the providers knew when updates started; may be null. */
    public Location getLastLocation() {
        return lastLocation;
    }

    private boolean isBetter(Location location) {
        return location != null && (lastLocation == null || location.getTime() > lastLocation.getTime());
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        for (GPSServiceListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChange(location);
        }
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
}
