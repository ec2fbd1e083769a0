package com.galtenia.utils.services;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

/**
 * Holds geofence constants only; the private constructor blocks instances.
 */
public final class Constants {

    public static final String PACKAGE_NAME = "com.google.android.gms.location.Geofence";
    public static final String PACKAGE_BROADCAST = "com.samplemaker.galtenia.RECEIVER_WARNING_LEAVING";

    /**
     * Public and mutable, filled once by the static block below. Coordinates are latitude,
     * longitude in degrees.
     */
    public static final HashMap<String, LatLng> BAY_AREA_LANDMARKS = new HashMap<String, LatLng>();

    static {
        BAY_AREA_LANDMARKS.put("Changi Airport", new LatLng(1.3644256, 103.9893421));
        BAY_AREA_LANDMARKS.put("Seletar Airport", new LatLng(1.4189926, 103.863655));
        BAY_AREA_LANDMARKS.put("Marina Cruise Center", new LatLng(1.2659448, 103.8582713));
        BAY_AREA_LANDMARKS.put("Harbour Front Cruise Center", new LatLng(1.2632733, 103.8168563));
    }

    /**
     * Expands to "com.google.android.gms.location.Geofence.SHARED_PREFERENCES_NAME". Changing
     * PACKAGE_NAME renames this key and GEOFENCES_ADDED_KEY.
     */
    public static final String SHARED_PREFERENCES_NAME = PACKAGE_NAME + ".SHARED_PREFERENCES_NAME";

    /**
     * Used to keep track of whether geofences were added.
     */
    public static final String GEOFENCES_ADDED_KEY = PACKAGE_NAME + ".GEOFENCES_ADDED_KEY";

    /**
     * The radius, in meters, used to define the Geofence.
     */
    public static final float GEOFENCE_RADIUS_IN_METERS = 1609;

    /**
     * The Geofence expiration time in hours.
     */
    public static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;

    /**
     * The Geofence expiration time in milliseconds.
     */
    public static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS = Constants.GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;

    public static final int GEOFENCE_DWELL_TIME_CHECK = 4000;

    private Constants() {}

}
