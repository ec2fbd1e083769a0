/*
 * Queries and updates rows of the table named Receipt by user, group, receipt number or a user's
 * day. Most reads go through the inherited getAllData, while the existence check and the update
 * call the content resolver directly. Status filters compare against the numeric values of
 * ReceiptStatus, bound as strings. One instance is shared, and getInstance replaces its context on
 * each call.
 */
package com.galtenia.database.datahandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.model.ReceiptModel;
import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class ReceiptHandler extends AbstractHandler<ReceiptModel> {

    private static ReceiptHandler handler;

    private ReceiptHandler() {
    }

    public static ReceiptHandler getInstance(Context context) {
        if (handler == null) {
            handler = new ReceiptHandler();
        }

        handler.context = context;
        return handler;
    }

    @Override
    public ReceiptModel newModelInstance(Cursor cursor) {
        return new ReceiptModel(cursor);
    }

    public ArrayList<ReceiptModel> getAllReceiptFromUser(String userId) {
        String whereClause = "user=?";
        String[] whereArgs = new String[]{userId};
        return getAllData(whereClause, whereArgs);
    }

    public ArrayList<ReceiptModel> getAllReceiptFromGroup(String groupId) {
        String whereClause = "groupReceipt = ?";
        String[] whereArgs = new String[]{groupId};
        return getAllData(whereClause, whereArgs);
    }

    public ArrayList<ReceiptModel> getAllVoidReceiptFromGroup(String groupId) {
        // Keeps only the group's voided receipts; the format yields "groupReceipt=? AND status =
        // ?".
        String whereClause = String.format("%s=? AND %2$s = ? ", "groupReceipt", "status");
        String[] whereArgs = new String[]{groupId, String.valueOf(ReceiptStatus.VOIDED.getValue())};
        return getAllData(whereClause, whereArgs);
    }

    public ArrayList<ReceiptModel> getAllReceiptFromGroupForRefundStatement(String groupId) {
        // The complement of the voided query: every receipt in the group whose status is anything
        // but VOIDED.
        String whereClause = String.format("%s=? AND %2$s <> ? ", "groupReceipt", "status");
        String[] whereArgs = new String[]{groupId, String.valueOf(ReceiptStatus.VOIDED.getValue())};
        return getAllData(whereClause, whereArgs);
    }

    public ArrayList<ReceiptModel> getAllReceiptInDay(String userId, Calendar day) {
        // Yields "user=? AND (status=? OR status=?) AND timeOfIssued>=? AND timeOfIssued<=?", five
        // placeholders filled in that order by user, PROCESSING, PROCESSED, start millis and end
        // millis.
        String whereClause = String.format("%s=? AND (%2$s=? OR %2$s=?) AND %3$s>=? AND %3$s<=?",
                "user",
                "status",
                "timeOfIssued");

        // day is cloned before being moved to midnight so the caller's Calendar is left unchanged.
        Calendar start = (Calendar) day.clone();
        Util.setMidnight(start);
        Calendar end = (Calendar) day.clone();
        Util.setMidnight(end);
        end.add(Calendar.DATE, 1);
        // If setMidnight moves to 00:00, a day on the 5th gives start 5th 00:00:00 and end 5th
        // 23:59:59.999, both inclusive.
        end.add(Calendar.MILLISECOND, -1);

        String[] selectionArgs = new String[]{userId,
                String.valueOf(ReceiptStatus.PROCESSING.getValue()),
                String.valueOf(ReceiptStatus.PROCESSED.getValue()),
                String.valueOf(start.getTimeInMillis()),
                String.valueOf(end.getTimeInMillis())};
        return getAllData(whereClause, selectionArgs);
    }

    public boolean checkIfReceiptNumberExisted(String receiptNumber, String retailer, long issuedTime, String groupId) {
        // Yields "receiptNumber=? AND retailer=? AND groupReceipt = ?" with the three values bound
        // in that order.
        String selection = String.format("%s=? AND %2$s=? AND %3$s = ?",
                "receiptNumber",
                "retailer",
                "groupReceipt");

        String[] selectionArgs = new String[]{receiptNumber,
                retailer,
                groupId};

        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri(getTableName()),
                null,
                selection,
                selectionArgs,
                null);
        // Counting the raw cursor avoids building models; the cursor is closed before returning,
        // and a count of one or more gives true.
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    public boolean updateReceiptByReceiptNumber(String receiptNumber, ContentValues cv) {
        String selection = String.format("%s=?",
                "receiptNumber");
        // Every row with this receipt number gets the same values; true when at least one row
        // changed.
        int result = context.getContentResolver().update(AbstractProvider.getUri(getTableName()), cv, selection, new String[]{receiptNumber});
        return result > 0;
    }

    public ReceiptModel getReceiptFromReceiptNumber(String receiptNumber) {
        String selection = String.format("%s=?",
                "receiptNumber");

        String[] selectionArgs = new String[]{receiptNumber};

        ArrayList<ReceiptModel> list = getAllData(selection, selectionArgs);
        // If several receipts share the number, only the first one getAllData returns is used;
        // null means none.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public String getTableName() {
        return "Receipt";
    }
}
