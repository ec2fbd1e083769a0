package com.galtenia.touregopublic.service;

import android.location.Location;

/**
 * Told by GPSTracker about each new location fix.
 */
public interface GPSServiceListener {
    void onLocationChange(Location location);
}
