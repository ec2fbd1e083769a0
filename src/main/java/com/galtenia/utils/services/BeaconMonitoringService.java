/*
 * Watches for the device entering either of two beacon UUID regions and, on entry, starts
 * BeaconRangingService to do the detailed processing. onCreate builds one ZalvaNiaManager per
 * region and attaches a listener to each. onStartCommand connects both managers, and each one
 * begins monitoring only from its own connect callback, so onCreate must have run first. Exits are
 * only logged. onDestroy disconnects both managers.
 */
package com.galtenia.utils.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.ZalvaNiaManager;
import com.zalvania.sdk.BRTRegion;
import com.zalvania.sdk.MonitoringListener;
import com.zalvania.sdk.ServiceReadyCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class BeaconMonitoringService extends Service {

    /**
     * Each manager monitors exactly one region, so each listener logs entries and exits under its
     * own region's label.
     */
    private ZalvaNiaManager beaconManager1;
    private ZalvaNiaManager beaconManager2;
    private BRTRegion region1;
    private BRTRegion region2;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        beaconManager1 = new ZalvaNiaManager(this);
        beaconManager2 = new ZalvaNiaManager(this);
        // Both regions share the identifier "regionId" and differ only in UUID; major and minor
        // are left null.
        region1 = new BRTRegion("regionId", "F18E80A8-349D-11E7-A919-92EBCB67FE33", null, null, null);
        region2 = new BRTRegion("regionId", "D5BDB844-349D-11E7-A919-92EBCB67FE33", null, null, null);
        beaconManager1.setMonitoringListener(new MonitoringListener() {
            @Override
            public void onEnteredRegion(BRTRegion brtRegion, List<ZalvaNia> list) {
                Intent rangingServiceIntent = new Intent(BeaconMonitoringService.this, BeaconRangingService.class);
                // Starting an already running ranging service does not create a second instance;
                // Android only delivers another onStartCommand, which calls connect on that
                // service's manager again.
                startService(rangingServiceIntent);
                Log.i("EnterRegion", "enter beacon region1");
            }

            @Override
            public void onExitedRegion(BRTRegion brtRegion, List<ZalvaNia> list) {
                Log.i("ExitRegion", "exit beacon region1");
            }
        });

        beaconManager2.setMonitoringListener(new MonitoringListener() {
            @Override
            public void onEnteredRegion(BRTRegion brtRegion, List<ZalvaNia> list) {
                Intent rangingServiceIntent = new Intent(BeaconMonitoringService.this, BeaconRangingService.class);
                startService(rangingServiceIntent);
                Log.i("EnterRegion", "enter beacon region2");
            }

            @Override
            public void onExitedRegion(BRTRegion brtRegion, List<ZalvaNia> list) {
                Log.i("ExitRegion", "exit beacon region2");
            }
        });
        Log.i("BeaconMonitoringService", "onCreate() executed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        beaconManager1.connect(new ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                try {
                    // startMonitoring is called only here, after the manager reports ready. A
                    // RemoteException is logged and sent to Crashlytics, and the region then stays
                    // unmonitored.
                    beaconManager1.startMonitoring(region1);
                } catch (RemoteException e) {
                    Log.e("BeaconMonitoringService", "fail to start monitoring region1", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        beaconManager2.connect(new ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                try {
                    beaconManager2.startMonitoring(region2);
                } catch (RemoteException e) {
                    Log.e("BeaconMonitoringService", "fail to start monitoring region2", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        Log.i("BeaconMonitoringService", "onStartCommand() executed");
        // Returns the platform's default start mode for a started service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One try covers both disconnects, so an exception from the first one skips the second.
        try {
            if (beaconManager1 != null) {
                beaconManager1.disconnect();
            }
            if (beaconManager2 != null) {
                beaconManager2.disconnect();
            }
        } catch (Exception ex) {
            Log.e("BeaconMonitoringService", "fail to stop BeaconRangingService");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
