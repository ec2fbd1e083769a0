package com.galtenia.touregopublic.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtenia.touregopublic.sync.accounts.GenericAccountService;

/**
 * Static helper methods for working with the sync account.
 */
public class SyncUtils {
    /**
     * ContentResolver.addPeriodicSync takes seconds: 60 × 60 = 3600.
     */
    private static final long SYNC_FREQUENCY = 60 * 60;  // 1 hour (in seconds)
    private static final String PREF_SETUP_COMPLETE = "setup_complete";
    private static final String TAG = "SyncUtils";
    /**
     * Must match the authority the sync adapter is registered for, or the sync calls below do not
     * reach it.
     */
    private static final String CONTENT_AUTHORITY = "com.galtenia.galtenia.public";
    /**
     * Create a new dummy account for the sync adapter
     *
     * @param context The application context
     */
    public static void CreateSyncAccount(Context context) {
        // Create account, if it's missing. (Either first run, or user has deleted account.)
        boolean newAccount = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean setupComplete = preferences.getBoolean(PREF_SETUP_COMPLETE, false);

        // Get an instance of the Android account manager
        Account account = GenericAccountService.GetAccount(context);
        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        try{
            // Returns false when the account already exists, so the sync settings are applied only
            // when the account is first added.
            if (accountManager.addAccountExplicitly(account, null, null)) {
                ContentResolver.setIsSyncable(account, CONTENT_AUTHORITY, 1);
                ContentResolver.setSyncAutomatically(account, CONTENT_AUTHORITY, true);
                ContentResolver.addPeriodicSync(account,
                        CONTENT_AUTHORITY,
                        new Bundle(),
                        SYNC_FREQUENCY);
                newAccount = true;
            }
        }catch (Exception exception){
            // Failures are recorded, not thrown, and the first-run check below still runs.
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        // trigger a sync if this is a newly created account or if not set up yet (initial install on single-account device)
        if (newAccount || !setupComplete) {
            TriggerRefresh(context);
            // Written with commit, so later calls trigger a sync here only when the account was
            // newly added.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(PREF_SETUP_COMPLETE, true).commit();
        }


    }
    public static void RemoveSyncAccount(final Context context, AccountManagerCallback<Bundle> callback){

        Account account = GenericAccountService.GetAccount(context);
        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
    }
    /**
     * Helper method to trigger an immediate sync ("refresh").
     * <p/>
     *
     * @param c Context
     */
    public static void TriggerRefresh(Context c) {

        Bundle b = new Bundle();
        // Disable sync backoff and ignore sync preferences. In other words...perform sync NOW!
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // Expedited moves the request ahead of other queued syncs.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

        Account account = GenericAccountService.GetAccount(c);
        // No new request is made while a sync for this account is running or already queued.
        if (!ContentResolver.isSyncActive(account, CONTENT_AUTHORITY))
            if (!ContentResolver.isSyncPending(account, CONTENT_AUTHORITY))
                ContentResolver.requestSync(
                        account,    // Sync account to request
                        CONTENT_AUTHORITY,  // Content authority to sync
                    b); // Extras
    }

}
