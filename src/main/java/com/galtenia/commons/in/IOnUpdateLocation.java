package com.galtenia.commons.in;

import android.location.Location;

/**
 * Receives each new device location.
 */
public interface IOnUpdateLocation {
    void onLocationChange(Location location);
}
