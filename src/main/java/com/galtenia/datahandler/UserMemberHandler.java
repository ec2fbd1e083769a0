/*
 * Connects the user-member table to the generic handler base by giving its table name and building
 * UserMemberModel objects from cursor rows. getInstance returns a lazily created shared instance
 * and replaces its context with the caller's.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.UserMemberField;
import com.galtenia.model.UserMemberModel;

import java.util.ArrayList;

public class UserMemberHandler extends AbstractHandler<UserMemberModel> {
    private static UserMemberHandler handler;

    private UserMemberHandler() {
    }

    public static UserMemberHandler getInstance(Context ctx) {
        if (handler == null) {
            handler = new UserMemberHandler();
        }
        handler.context = ctx;
        return handler;
    }

    /**
     * Get all the user members
     *
     * @param selection     selection
     * @param selectionArgs selection args
     * @return Arraylist of user members
     */
    @Override
    public ArrayList<UserMemberModel> getAllData(String selection, String[] selectionArgs) {
        // Passes the selection and arguments straight to the base implementation and returns its
        // list unchanged.
        ArrayList<UserMemberModel> list = super.getAllData(selection, selectionArgs);

        return list;
    }

    @Override
    public String getTableName() {
        return UserMemberField.TABLE_NAME;
    }

    @Override
    public UserMemberModel newModelInstance(Cursor cursor) {
        return new UserMemberModel(cursor);
    }
}
