/*
 * Stores and reads two timestamps in the "SyncDate" provider table: a ticket date keyed by the
 * current user's id from PrefUtil, and a beacon date keyed by the fixed id "000". The readers
 * return the stored value, -1 when no row matches, or 0 when the resolver gives back no cursor.
 * The writers try an update first and insert a new row only when no row was updated, so repeated
 * writes for the same key reuse one row.
 */
package com.galtenia.database.datahandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.utils.PrefUtil;

public class SyncDateHandler {

    private static SyncDateHandler instance;

    /**
     * Shared by all four methods; the row key is the userId column.
     */
    private final String SELECTION = "userId = ?";

    public SyncDateHandler() {
    }
    public static SyncDateHandler getInstance(){
        if(instance==null)
            instance = new SyncDateHandler();
        return instance;
    }

    public long getTicketSyncDate(Context context){
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("SyncDate"),
                new String[]{"ticketDate"}, SELECTION, new String[]{ PrefUtil.getUserId(context)},null);
        // A null cursor yields 0, which callers cannot tell apart from a stored date of 0.
        if(cursor != null){
            long result = 0;
            if(cursor.moveToFirst()){
                result = cursor.getLong(cursor.getColumnIndex("ticketDate"));
            }else{
                result = -1;
            }
            // The cursor is closed in both the found and not-found branches before returning.
            cursor.close();
            return result;
        }else{
            return 0;
        }
    }

    public void setTicketSyncDate(Context context, long date){
        ContentValues contentValues = new ContentValues();
        contentValues.put("ticketDate",date);
        String userId = PrefUtil.getUserId(context);
        //check whether the ticket date for current user already registered
        int updatedRow = context.getContentResolver().update(AbstractProvider.getUri("SyncDate"),
                contentValues, SELECTION, new String[]{userId});
        // update returns the number of rows changed; 0 means no row exists yet for this user.
        if(updatedRow < 1){
            // if can't update, then register new data
            contentValues.put("userId", userId);
            context.getContentResolver().insert(AbstractProvider.getUri("SyncDate"), contentValues);
        }
    }

    public long getBeaconSyncDate(Context context){
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri("SyncDate"),
                new String[]{"beaconDate"}, SELECTION, new String[]{"000"},null);
        if(cursor != null){
            long result = 0;
            if(cursor.moveToFirst()){
                result = cursor.getLong(cursor.getColumnIndex("beaconDate"));
            }else{
                result = -1;
            }
            cursor.close();
            return result;
        }else{
            return 0;
        }
    }

    public void setBeaconSyncDate(Context context, long date){
        ContentValues contentValues = new ContentValues();
        contentValues.put("beaconDate",date);
        String userId = "000";
        //check whether the beacon date is already registered under the fixed id
        int updatedRow = context.getContentResolver().update(AbstractProvider.getUri("SyncDate"),
                contentValues, SELECTION, new String[]{userId});
        // Same update-then-insert pattern as the ticket date, keyed by the fixed id "000".
        if(updatedRow < 1){
            // if can't update, then register new data
            contentValues.put("userId", userId);
            context.getContentResolver().insert(AbstractProvider.getUri("SyncDate"), contentValues);
        }
    }
}
