/*
 * Reads and updates receipts in the Receipt table through the generic handler base and the
 * provider URI built from the table name. Each query builds a parameterised selection and passes
 * values as arguments. Receipt statuses come from ReceiptStatus and are passed in string form. The
 * existence check and the update call the content resolver directly through the handler's stored
 * context, so getInstance must have been given a usable context first.
 */
package com.galtenia.datahandler;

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

    public static ReceiptHandler getInstance(Context ctx) {
        if(handler == null){
            handler = new ReceiptHandler();
        }
        handler.context = ctx;
        return handler;
    }

    @Override
    public String getTableName() {
        return "Receipt";
    }

    @Override
    public ReceiptModel newModelInstance(Cursor cursor) {
        return new ReceiptModel(cursor);
    }

    public ArrayList<ReceiptModel> getAllReceiptFromUser(String userID) {
        String selection = String.format("%s=?", "user");
        ArrayList<ReceiptModel> receiptList = getAllData(selection, new String[]{userID});
        return receiptList;
    }

    public ArrayList<ReceiptModel> getAllReceiptFromGroup(String groupUnique) {
        String selection = String.format("%s = ?", "groupReceipt");
        ArrayList<ReceiptModel> receiptList = getAllData(selection, new String[]{groupUnique});
        return receiptList;
    }

    public ArrayList<ReceiptModel> getAllVoidReceiptFromGroup(String groupUnique) {
        // %2$s reuses the second format argument, giving groupReceipt=? AND status = ?, so only
        // voided receipts of the group match.
        String selection = String.format("%s=? AND %2$s = ? ", "groupReceipt", "status");
        String[] selectionArgs = new String[]{groupUnique, String.valueOf(ReceiptStatus.VOIDED.getValue())};
        ArrayList<ReceiptModel> receiptList = getAllData(selection, selectionArgs);
        return receiptList;
    }

    public ArrayList<ReceiptModel> getAllReceiptFromGroupForRefundStatement(String groupUnique) {
        // Same shape as the voided query but with <>, so every receipt of the group except voided
        // ones is returned.
        String selection = String.format("%s=? AND %2$s <> ? ", "groupReceipt", "status");
        String[] selectionArgs = new String[]{groupUnique, String.valueOf(ReceiptStatus.VOIDED.getValue())};
        ArrayList<ReceiptModel> receiptList = getAllData(selection, selectionArgs);
        return receiptList;
    }

    public ArrayList<ReceiptModel> getAllReceiptInDay(String userID, Calendar dayTime) {
        // Positional %2$s and %3$s let status and timeOfIssued each appear twice from only three
        // format arguments. The result is user=? AND (status=? OR status=?) AND timeOfIssued>=?
        // AND timeOfIssued<=?.
        String selection = String.format("%s=? AND (%2$s=? OR %2$s=?) AND %3$s>=? AND %3$s<=?",
                "user", "status", "timeOfIssued");
        // Each bound works on a clone, so setMidnight and add never change the caller's Calendar.
        Calendar startTime = ((Calendar) dayTime.clone());
        Util.setMidnight(startTime);
        Calendar endTime = ((Calendar) dayTime.clone());
        Util.setMidnight(endTime);
        // The end bound is the setMidnight result plus one day minus one millisecond. For example,
        // 00:00 gives 23:59:59.999 on the same day. Both bounds are inclusive.
        endTime.add(Calendar.DATE, 1);
        endTime.add(Calendar.MILLISECOND, -1);

        // The order must follow the placeholders: user, the processing and processed statuses,
        // then the start and end bounds in epoch milliseconds.
        String[] selectionArgs = new String[]{
                userID,
                String.valueOf(ReceiptStatus.PROCESSING.getValue()),
                String.valueOf(ReceiptStatus.PROCESSED.getValue()),
                String.valueOf(startTime.getTimeInMillis()),
                String.valueOf(endTime.getTimeInMillis())
        };

        ArrayList<ReceiptModel> receiptList = getAllData(selection, selectionArgs);
        return receiptList;
    }

    public boolean checkIfReceiptNumberExisted(String number, String retailer, long timeOfIssued, String groupUnique) {
        String selection = String.format("%s=? AND %2$s=? AND %3$s = ?", "receiptNumber", "retailer", "groupReceipt");
        // Counts matching rows from a direct resolver query without building models. Any count
        // above zero means that receipt number already exists for this retailer within the group.
        Cursor cursor = context.getContentResolver().query(AbstractProvider.getUri(getTableName()), null, selection, new String[]{number, retailer, groupUnique}, null);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    public boolean updateReceiptByReceiptNumber(String receiptNumber, ContentValues cv) {
        String selection = String.format("%s=?", "receiptNumber");
        // Updates every row carrying that receipt number, not just one. It reports success when at
        // least one row changed.
        int count = context.getContentResolver().update(AbstractProvider.getUri(getTableName()), cv, selection, new String[]{receiptNumber});
        return count > 0;
    }

    public ReceiptModel getReceiptFromReceiptNumber(String receiptNumber) {
        ReceiptModel receiptModel = null;
        String selection = String.format("%s=?", "receiptNumber");
        ArrayList<ReceiptModel> listReceipt = getAllData(selection, new String[]{receiptNumber});
        // When several rows share the number, the first one getAllData returns is used. No row
        // leaves the result null.
        if (listReceipt != null && listReceipt.size() > 0) {
            receiptModel = listReceipt.get(0);
        }

        return receiptModel;
    }

}
