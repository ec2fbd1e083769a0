/*
 * Shows a toast for each broadcast, built from fixed text plus the string extra keyed by this
 * receiver's fully qualified class name.
 */
package com.galtenia.utils.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtenia.utils.ToastMessage;

public class GeofenceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // If that extra is absent, getStringExtra returns null and concatenation appends the text
        // "null".
        String toastMessage = "Are you on leaveTest\n" +
                "        ToastMessage today ? " + intent.getStringExtra (getClass ().getName ());
        // True asks the helper to cancel the previous toast first.
        Boolean cancelPrevious = true;

        ToastMessage.toastMessage (context, toastMessage, cancelPrevious);
    }
}
