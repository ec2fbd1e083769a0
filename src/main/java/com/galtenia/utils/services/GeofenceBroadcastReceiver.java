/*
 * Hands every broadcast it receives, unchanged, to GeofenceTransitionsJobIntentService.enqueueWork
 * and does nothing else.
 */
package com.galtenia.utils.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofenceTransitionsJobIntentService.enqueueWork(context, intent);
    }
}
