// Stand-in for com.zalvania.sdk.ZalvaNiaManager of the Zalvania (BRT) beacon SDK (outside code no registry serves).
// The SDK binds its scanning service, then monitors and ranges regions and reports the beacons it hears. No
// beacons exist on this machine: the manager connects and keeps the regions, and nothing is ever entered or seen.
package com.zalvania.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class ZalvaNiaManager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BRTRegion> mMonitored = new ArrayList<>();
    private final List<BRTRegion> mRanged = new ArrayList<>();
    private MonitoringListener mMonitoringListener;
    private RangingListener mRangingListener;
    private boolean mConnected;

    public ZalvaNiaManager(Context context) {
    }

    public void setMonitoringListener(MonitoringListener listener) {
        mMonitoringListener = listener;
    }

    public void setRangingListener(RangingListener listener) {
        mRangingListener = listener;
    }

    /** Binds the scanning service; callback hears when it is ready. */
    public void connect(final ServiceReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnected = true;
                callback.onServiceReady();
            }
        });
    }

    public void disconnect() {
        mConnected = false;
        mMonitored.clear();
        mRanged.clear();
    }

    public void startMonitoring(BRTRegion region) throws RemoteException {
        checkConnected();
        mMonitored.add(region);
    }

    public void startRanging(BRTRegion region) throws RemoteException {
        checkConnected();
        mRanged.add(region);
    }

    private void checkConnected() throws RemoteException {
        if (!mConnected) {
            throw new RemoteException("The beacon service is not connected");
        }
    }
}
