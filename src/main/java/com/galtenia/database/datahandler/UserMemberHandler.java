/*
 * Maps user-member rows through the base handler's table name and cursor-to-model hook. A single
 * instance is kept, and each getInstance call replaces its context.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.UserMemberField;
import com.galtenia.model.UserMemberModel;

import java.util.ArrayList;

public class UserMemberHandler extends AbstractHandler<UserMemberModel> {
    private static UserMemberHandler handler;

    private UserMemberHandler(){

    }

    /**
     * The context is replaced on every call, so queries use the last context passed in.
     */
    public static UserMemberHandler getInstance(Context c){
        if(handler == null)
            handler = new UserMemberHandler();
        handler.context = c;
        return handler;
    }

    /**
     * Passes straight through to the base handler without changing the query.
     */
    @Override
    public ArrayList<UserMemberModel> getAllData(String selection,String[] selectionArgs) {
        return super.getAllData(selection, selectionArgs);
    }

    @Override
    public String getTableName() {
        return UserMemberField.TABLE_NAME;
    }

    @Override
    public UserMemberModel newModelInstance(Cursor c) {
        return new UserMemberModel(c);
    }
}
