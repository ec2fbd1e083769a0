/*
 * Restarts geofencing when a geofence service announces its destruction. On API 26 and later it
 * enqueues the incoming intent to GaodeMapGeofenceJobIntentService, whose creation registers the
 * fences; on older versions it starts GaodeGeofenceServiceNew directly.
 */
package com.galtenia.utils.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class GaodeMapGeofenceRestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("GaoDe", "Service Stops! Restart!!!!");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            GaodeMapGeofenceJobIntentService.enqueueWork(context, intent);
        } else {
            context.startService(new Intent(context, GaodeGeofenceServiceNew.class));
        }
    }
}
