/*
 * Runs a foreground service during identity verification. onCreate posts an ongoing notification
 * with a STOP action and creates the Jumio helper, and each start command restarts a one-second
 * timer that logs a rising counter. The STOP action broadcasts to Restarter with stop set to true,
 * and Restarter stops the service. When the service is destroyed it cancels the timer and
 * broadcasts to Restarter without that extra, and Restarter starts the service again.
 */
package com.galtenia.touregopublic.mco;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.rml.ui.support.R;
import com.galtenia.touregopublic.mco.helper.JumioHelper;

import java.util.Timer;
import java.util.TimerTask;

public class IdentityService extends Service {

    private int id = 1;

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private Notification mNotification;

    /**
     * Jumio SDK helper class.
     */
    private JumioHelper jumioHelper;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only in started mode; any bind call throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The foreground notification is posted first because Restarter starts this service with
        // startForegroundService on Android O and later, and that call expects startForeground
        // soon after.
        startMyOwnForeground();


        jumioHelper = new JumioHelper(getApplicationContext());
    }

    private void startMyOwnForeground() {
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String NOTIFICATION_CHANNEL_ID = "example.permanence";
        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Background Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotifyManager.createNotificationChannel(chan);
        }

        Intent notificationIntent = new Intent(this, MCOStartActivity.class);
        notificationIntent.putExtra("whattodo", "showmessage");

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // Restarter is a BroadcastReceiver, so the STOP action must be delivered as a broadcast
        Intent stopIntent = new Intent(this, Restarter.class);
        stopIntent.putExtra("stop", true);
        // FLAG_CANCEL_CURRENT replaces any earlier pending broadcast for the same intent, so the
        // STOP action carries the stop extra set here.
        PendingIntent stopPendingIntent = PendingIntent.getBroadcast(this,0,stopIntent,PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setOngoing(true)
                        .setContentTitle("Identity Verification")
                        .setContentText("Verification in progress")
                        .setContentIntent(pendingIntent)
                        .addAction(R.drawable.ic_launcher,"STOP",stopPendingIntent)
                        .setSmallIcon(R.drawable.ic_launcher);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // A max and progress of zero with indeterminate set to true shows an animated bar
                // with no percentage; id 2 is the notification startForeground posts and keeps
                // while the service runs.
                mBuilder.setProgress(0, 0, true);
                mNotification = mBuilder.build();
                startForeground(2, mNotification);

            }
        }).start();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Each start command goes through startTimer, which cancels the previous timer first, so
        // repeated starts leave one ticking timer.
        startTimer();
        // Let it continue running until it is stopped.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the restart broadcast so this instance stops logging
        // before Restarter starts the service again.
        stoptimertask();
        Intent broadcastIntent  = new Intent();
        broadcastIntent.setAction("restartservice");
        broadcastIntent.setClass(this, Restarter.class);
        this.sendBroadcast(broadcastIntent);
    }

    private Timer timer;
    private TimerTask timerTask;
    /**
     * startTimer never resets counter, so after a second start command the log carries on, for
     * example from 5 rather than 0.
     */
    public int counter=0;


    public void startTimer() {
        stoptimertask();
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        timerTask = new TimerTask() {
            public void run() {
                Log.i("Count", "=========  "+ (counter++));
            }
        };

        //schedule the timer, after the first 1000ms the TimerTask will run every 1000ms
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * The null check lets startTimer call this on the first start, when no timer exists yet.
     */
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
