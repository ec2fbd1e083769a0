package com.galtenia.utils.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.galtenia.utils.GeofenceHelper;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Handles the Google Play geofence events that GeofenceBroadcastReceiver passes on: each
 * triggering fence (request id = place name, as in Constants.BAY_AREA_LANDMARKS) goes to
 * GeofenceHelper.handleDeparture with the Gaode status numbers (1 in, 2 out, 3 staying).
 */
public class GeofenceTransitionsJobIntentService extends JobIntentService {

    private static final String TAG = "GeofenceTransitionsIS";
    /** Every enqueueWork call for this class must use this job id. */
    private static final int JOB_ID = 574;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError() || event.getTriggeringGeofences() == null) {
            Log.e(TAG, "geofence event error: " + (event == null ? "none" : event.getErrorCode()));
            return;
        }
        int status;
        switch (event.getGeofenceTransition()) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                status = 1;
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                status = 2;
                break;
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                status = 3;
                break;
            default:
                Log.e(TAG, "unknown transition " + event.getGeofenceTransition());
                return;
        }
        for (Geofence geofence : event.getTriggeringGeofences()) {
            String name = geofence.getRequestId();
            GeofenceHelper.handleDeparture(this, name.hashCode(), name, status);
        }
    }
}
