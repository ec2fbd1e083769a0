package com.galtenia.host;

import android.accounts.Account;
import android.content.ContentResolver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric's ContentResolver answers isSyncActive but not isSyncPending (it reaches for the system's sync manager).
 * The host runs no sync queue of its own, so nothing is ever pending; a test runs the app's sync adapter as the system would.
 */
@Implements(ContentResolver.class)
public class ShadowSyncQueue extends ShadowContentResolver {
    @Implementation
    protected static boolean isSyncPending(Account account, String authority) {
        return false;
    }
}
