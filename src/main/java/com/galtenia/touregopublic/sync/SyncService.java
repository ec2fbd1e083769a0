package com.galtenia.touregopublic.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the system binds to run SyncAdapter (authority com.galtenia.galtenia.public). One
 * adapter serves the whole process.
 */
public class SyncService extends Service {

    private static final Object LOCK = new Object();
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
