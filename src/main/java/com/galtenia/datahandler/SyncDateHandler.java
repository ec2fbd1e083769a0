/*
 * Stores and reads last-sync timestamps in the SyncDate table, one row per value of the userId
 * column. Ticket dates are keyed by the current user's ID from PrefUtil, while beacon dates use
 * the fixed key "000", so one beacon row serves every user. Each setter updates the keyed row
 * first and inserts a row only when no row was updated. Getters return 0 when the resolver gives
 * no cursor and -1 when the cursor has no row.
 */
package com.galtenia.datahandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.utils.PrefUtil;

public class SyncDateHandler {

    private static SyncDateHandler instance;

    public SyncDateHandler() {
    }

    public static SyncDateHandler getInstance() {
        if (instance == null) {
            instance = new SyncDateHandler();
        }
        return instance;
    }

    /**
     * Shared by all four methods. Its single argument is either the user's ID or "000".
     */
    private final String SELECTION = "userId = ?";

    public long getTicketSyncDate(Context context) {
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("SyncDate"),
                new String[]{"ticketDate"},
                SELECTION,
                new String[]{PrefUtil.getUserId(context)},
                null);
        long lastDate = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row is read, and the column index is looked up by name
                // from the one-column projection.
                lastDate = cursor.getLong(cursor.getColumnIndex("ticketDate"));
            }
            cursor.close();
        } else {
            lastDate = 0;
        }
        return lastDate;
    }


    public void setTicketSyncDate(Context context, long syncDate) {
        ContentValues v = new ContentValues();
        v.put("ticketDate", syncDate);
        String userId = PrefUtil.getUserId(context);
        int count = context.getContentResolver().update(AbstractProvider.getUri("SyncDate"),
                v,
                SELECTION,
                new String[]{userId});
        // When no row matched, userId is added to the same values, so the new row is found by
        // later queries that use SELECTION.
        if (count < 1) {
            v.put("userId", userId);
            context.getContentResolver().insert(AbstractProvider.getUri("SyncDate"), v);
        }
    }

    public long getBeaconSyncDate(Context context) {
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("SyncDate"),
                new String[]{"beaconDate"},
                SELECTION,
                new String[]{"000"},
                null);
        long lastDate = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                lastDate = cursor.getLong(cursor.getColumnIndex("beaconDate"));
            }
            // The cursor is closed whether or not it had a row, before the default of -1 or the
            // read value is returned.
            cursor.close();
        } else {
            lastDate = 0;
        }
        return lastDate;
    }

    /**
     * Same update-then-insert as setTicketSyncDate, keyed by the "000" row that getBeaconSyncDate reads.
     */
    public void setBeaconSyncDate(Context context, long syncDate) {
        ContentValues v = new ContentValues();
        v.put("beaconDate", syncDate);
        String userId = "000";
        int count = context.getContentResolver().update(AbstractProvider.getUri("SyncDate"),
                v,
                SELECTION,
                new String[]{userId});
        if (count < 1) {
            v.put("userId", userId);
            context.getContentResolver().insert(AbstractProvider.getUri("SyncDate"), v);
        }
    }
}
