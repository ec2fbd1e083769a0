/*
 * Lists a user's recipients from the Recipient table and checks whether a recipient name already
 * exists for them, through the generic handler base. A single shared instance is kept, and its
 * context is replaced on each getInstance call.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.model.RecipientModel;

import java.util.ArrayList;

public class RecipientHandler extends AbstractHandler<RecipientModel> {

    private static RecipientHandler handler;

    private RecipientHandler() {
    }

    public static RecipientHandler getInstance(Context ctx) {
        if (handler == null) {
            handler = new RecipientHandler();
        }
        handler.context = ctx;
        return handler;
    }

    @Override
    public String getTableName() {
        return "Recipient";
    }

    @Override
    public RecipientModel newModelInstance(Cursor cursor) {
        return new RecipientModel(cursor);
    }

    public ArrayList<RecipientModel> getAllRecipientForUser (String userID) {
        String selection = String.format("%s=?", "user");
        ArrayList<RecipientModel> receiptList = getAllData(selection, new String[]{userID});
        return receiptList;
    }

    public boolean isRecipientExists (String userID, String recipientName) {
        boolean result = false;
        String selection = String.format("%s=?", "user");
        // Loads all of the user's recipients and compares names in memory with case-sensitive
        // equals, stopping at the first match. A user with no recipients yields false.
        ArrayList<RecipientModel> receiptList = getAllData(selection, new String[]{userID});
        for (RecipientModel receipt:receiptList) {
            if(receipt.getRecipientName().equals(recipientName)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
