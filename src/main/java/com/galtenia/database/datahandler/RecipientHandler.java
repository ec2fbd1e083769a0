/*
 * Reads rows of the table named Recipient for one user, either as a full list or as a check for a
 * given name. One instance is shared and getInstance stores the latest caller's context on it.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.model.RecipientModel;

import java.util.ArrayList;

public class RecipientHandler extends AbstractHandler<RecipientModel> {

    private static RecipientHandler handler;

    private RecipientHandler() {
    }

    public static RecipientHandler getInstance(Context context) {
        if (handler == null) {
            handler = new RecipientHandler();
        }

        handler.context = context;
        return handler;
    }

    @Override
    public RecipientModel newModelInstance(Cursor cursor) {
        return new RecipientModel(cursor);
    }

    public ArrayList<RecipientModel> getAllRecipientForUser(String userServerId) {
        String whereClause = "user=?";
        String[] whereArgs = new String[]{userServerId};
        return getAllData(whereClause, whereArgs);
    }

    public boolean isRecipientExists(String userId, String recipientName) {
        String whereClause = "user=?";
        String[] whereArgs = new String[]{userId};

        // Loads all the user's recipients and compares names in memory with equals, so matching is
        // exact and case-sensitive and stops at the first hit.
        ArrayList<RecipientModel> recipientList = getAllData(whereClause, whereArgs);

        for (RecipientModel recipient : recipientList) {

            if (recipient.getRecipientName().equals(recipientName)) {

                return true;
            }
        }
        return false;
    }

    @Override
    public String getTableName() {
        return "Recipient";
    }
}
