/*
 * Looks up receipt groups in the GroupReceipt table, either all groups attached to one eTRS ticket
 * id or the group with a given groupUnique value. getInstance keeps one shared instance and
 * refreshes its context on each call.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.model.GroupReceiptModel;

import java.util.ArrayList;

public class GroupReceiptHandler extends AbstractHandler<GroupReceiptModel>{
    private static GroupReceiptHandler handler;

    public static GroupReceiptHandler getInstance(Context context){
        if(handler == null)
            handler = new GroupReceiptHandler();
        handler.context = context;
        return handler;
    }

    @Override
    public String getTableName() {
        return "GroupReceipt";
    }

    @Override
    public GroupReceiptModel newModelInstance(Cursor cursor) {
        return new GroupReceiptModel(cursor);
    }

    public ArrayList<GroupReceiptModel> getAllGroupReceiptFromTicket(String etrsTicketId){
        String selection = "etrsTicket =?";
        String[] selectionAgrs = new String[]{etrsTicketId};
        return getAllData(selection,selectionAgrs);
    }

    /**
     * Returns the first row matching groupUnique, or null when none matches; if several rows share
     * the value, only the first from getAllData is used.
     */
    public GroupReceiptModel getGroupReceiptFromUnique(String unique){
        String selection = "groupUnique =?";
        String[] selectionAgrs = new String[]{unique};
        ArrayList<GroupReceiptModel> groupReceiptModels= getAllData(selection,selectionAgrs);
        if(groupReceiptModels.size()>0)
            return groupReceiptModels.get(0);
        else
            return null;
    }
}
