/*
 * On each broadcast, creates the sync account through SyncUtils, then requests a refresh, so the
 * account exists before the refresh is asked for. Finally, completeWakefulIntent releases any wake
 * lock tied to this intent.
 */
package com.galtenia.touregopublic.myshoppinglist.Receiver;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.galtenia.touregopublic.sync.SyncUtils;
import com.galtenia.utils.MyLog;

public class SyncToServerReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MyLog.w("SyncToServerReceiver", "onReceive");


        SyncUtils.CreateSyncAccount(context);
        SyncUtils.TriggerRefresh(context);

        completeWakefulIntent(intent);
    }
}
