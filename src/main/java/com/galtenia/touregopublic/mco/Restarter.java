/*
 * Receives broadcasts for IdentityService: with stop set to true it stops the service, otherwise
 * it shows a toast and starts the service again.
 */
package com.galtenia.touregopublic.mco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class Restarter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Broadcast Listened","Service tried to stop");
        // the restart broadcast carries no extras, so default to false
        boolean stop = intent.getBooleanExtra("stop", false);
        if(stop){
            context.stopService(new Intent(context, IdentityService.class));
        }else{
            Toast.makeText(context,"Service restarted",Toast.LENGTH_SHORT).show();
            // From Android O the service is started with startForegroundService, which requires it
            // to call startForeground shortly after; IdentityService does that in onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, IdentityService.class));
            } else {
                context.startService(new Intent(context, IdentityService.class));
            }

        }
    }
}
