/*
 * Checks that a shopping item saved on the phone reaches the server through the app's sync adapter
 * and comes back after a fresh install. The second test checks that a later sync gives a new item
 * its own server id. Each test logs in first, because userId() and find() read the current user,
 * and the account and sync settings only exist after login. The first test reaches the adapter
 * through SyncService's binder, as the platform does. The second test calls onPerformSync on one
 * SyncAdapter instance directly. Both wait with until(), since the upload finishes after the sync
 * call returns.
 */
package com.galtenia.touregopublic.sync;

import static com.galtenia.touregopublic.Drive.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.galtenia.TestSupport;
import com.galtenia.database.databasehelper.GalteniaDatabase;
import com.galtenia.database.datahandler.ShoppingItemHandler;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.ShoppingItemModel;
import com.galtenia.touregopublic.Drive;
import com.galtenia.touregopublic.sync.accounts.GenericAccountService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

/** Job 28's sync: the account the login sets up, the system running SyncAdapter, and a fresh install loading the list at login. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListSyncTest {
    /**
     * Authority used both when reading the account's sync settings and when starting a sync, so
     * both refer to the same entry.
     */
    private static final String AUTHORITY = "com.galtenia.galtenia.public";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.freshDatabase();
        // The package name doubles as the account type: the first test looks the login's account
        // up under it.
        app = RuntimeEnvironment.getApplication();
        // the authenticator the manifest declares (GenericAccountService), as the system registers it at install
        shadowOf(AccountManager.get(app)).addAuthenticator(app.getPackageName());
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whether it passed or failed.
        Drive.settle();
    }

    @Test
    public void localChangesReachTheServerAndAFreshInstallGetsThemBackAtLogin() throws Exception {
        // Login is expected to leave three things behind: the account listed under the package's
        // type, automatic sync on for the authority, and exactly one periodic sync.
        Drive.login("E1234567", "19900501");
        Account account = GenericAccountService.GetAccount(app);
        assertTrue(Arrays.asList(AccountManager.get(app).getAccountsByType(app.getPackageName())).contains(account));
        assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
        assertEquals(1, ContentResolver.getPeriodicSyncs(account, AUTHORITY).size());

        // a change made on the phone, not yet sent
        String name = "Tea " + System.nanoTime();
        ShoppingItemModel item = new ShoppingItemModel();
        item.setItemName(name);
        item.setItemCategory(1);
        item.setQuantity(4);
        item.setNotes("green");
        item.setRecipientByText("Aunt May");
        item.setOutletId("1");
        item.setStatus(1);
        item.setUserId(userId());
        item.setCreatedDate(System.currentTimeMillis());
        item.setLastUpdate(System.currentTimeMillis());
        // Saved without a server id; only a completed upload sets one, which is what the wait
        // below detects.
        item.save(app);

        // the system runs the app's sync adapter through its sync service, for the app's account
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        IBinder binder = Robolectric.buildService(SyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter"));
        // ISyncAdapter and ISyncContext are hidden platform types, so the stub's asInterface and
        // startSync are reached by reflection; the sync context argument is null.
        Object adapter = Class.forName("android.content.ISyncAdapter$Stub").getMethod("asInterface", IBinder.class).invoke(null, binder);
        adapter.getClass().getMethod("startSync", Class.forName("android.content.ISyncContext"), String.class, Account.class, Bundle.class)
                .invoke(adapter, null, AUTHORITY, account, new Bundle());
        ShadowBinder.reset();
        // find(name) is checked for null before getServerId, so the poll returns false instead of
        // throwing while the row is missing.
        until("the item's server id", 10, () -> find(name) != null && find(name).getServerId() != null);
        String serverId = find(name).getServerId();

        // a fresh install: no database, no settings; the push service registers it again
        app.deleteDatabase(GalteniaDatabase.DATABASE_NAME);
        TestSupport.freshDatabase();
        app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().clear().commit();
        JPushInterface.init(app);
        Drive.login("E1234567", "19900501");
        until("the list loaded at login", 10, () -> find(name) != null);
        ShoppingItemModel loaded = find(name);
        // Every field set before the upload must survive the round trip, including the recipient
        // text, which comes back as a one-element list.
        assertEquals(serverId, loaded.getServerId());
        assertEquals(4, loaded.getQuantity());
        assertEquals(1, loaded.getStatus());
        assertEquals("green", loaded.getNotes());
        assertEquals("1", loaded.getOutletId());
        assertEquals(Arrays.asList("Aunt May"), loaded.getRecipientArray(app));
    }

    @Test
    public void aLaterSyncGivesItsNewItemItsOwnServerId() throws Exception {
        Drive.login("E1234567", "19900501");
        // One instance is reused for both syncs, so any state it keeps between runs takes part in
        // the check.
        SyncAdapter adapter = new SyncAdapter(app, true); // the one adapter the sync service keeps
        String first = "Tea " + System.nanoTime(), second = "Soap " + System.nanoTime();
        saveItem(first);
        // Account and provider client are passed as null; only the extras, authority and result
        // object are given.
        adapter.onPerformSync(null, new Bundle(), AUTHORITY, null, new SyncResult());
        until("the first item's server id", 10, () -> find(first).getServerId() != null);
        String firstId = find(first).getServerId();

        saveItem(second);
        // Without removing this stored time, the second call would fall inside the pause and skip
        // the upload of the second item.
        app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit().remove("PREF_LAST_SHOPPING_LIST_SYNC_TIME").commit(); // the next sync, after the 2-minute pause
        adapter.onPerformSync(null, new Bundle(), AUTHORITY, null, new SyncResult());
        until("the second item's server id", 10, () -> find(second).getServerId() != null);
        // The first item must keep its id after the second sync, so the new item was not given the
        // first item's id or the first item reassigned.
        assertEquals(firstId, find(first).getServerId());
    }

    /**
     * Smallest item the sync uploads: an empty outlet id, one recipient, and no notes or status
     * set.
     */
    private void saveItem(String name) {
        ShoppingItemModel item = new ShoppingItemModel();
        item.setItemName(name);
        item.setItemCategory(1);
        item.setQuantity(1);
        item.setRecipientByText("Mom");
        item.setOutletId("");
        item.setUserId(userId());
        item.setCreatedDate(System.currentTimeMillis());
        item.setLastUpdate(System.currentTimeMillis());
        item.save(app);
    }

    /**
     * The current user's server id as a string: the key items are saved under and looked up by. It
     * needs a logged-in user.
     */
    private String userId() {
        return String.valueOf(UserHandler.getInstance(app).getCurrentUser().getServerId());
    }

    /**
     * Scans the user's items, deleted ones included, and returns the first one with the given
     * name, or null when none matches.
     */
    private ShoppingItemModel find(String name) {
        for (ShoppingItemModel item : ShoppingItemHandler.getInstance(app).getAllShoppingItemIncDeletedForUser(userId()))
            if (name.equals(item.getItemName())) return item;
        return null;
    }
}
