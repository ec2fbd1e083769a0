package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.UserField;
import com.galtenia.model.UserModel;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;

/**
 * Handler for user rows.
 */
public class UserHandler extends AbstractHandler<UserModel> {

    private static UserHandler handler;

    private UserHandler() {
    }

    /**
     * One shared instance. Its context is replaced on every call.
     */
    public static UserHandler getInstance(Context ctx) {
        if (handler == null) {
            handler = new UserHandler();
        }
        handler.context = ctx;
        return handler;
    }

    /**
     * Get all the users
     *
     * @param selection     selection
     * @param selectionArgs selection args
     * @return Arraylist of users
     */
    @Override
    public ArrayList<UserModel> getAllData(String selection, String[] selectionArgs) {
        // Only delegates to the shared implementation.
        ArrayList<UserModel> list = super.getAllData(selection, selectionArgs);
        return list;
    }

    /**
     * Get user by email, check if that email exist in database or not
     *
     * @param email email to look up
     * @return UserModel of that user, or null if it is not exist
     */
    public UserModel getUserIfExist(String email) {
        String selection = String.format("%s=?", UserField.EMAIL);
        String[] selectionArgs = new String[]{email};
        ArrayList<UserModel> list = getAllData(selection, selectionArgs);
        // When several rows share the email, the first one returned is used.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Get UserModel of current user
     *
     * @return UserModel of current user
     */
    public UserModel getCurrentUser() {
        // The user id stored by PrefUtil is used as the row id for the lookup.
        return getDataByID(PrefUtil.getUserId(context));
    }

    @Override
    public String getTableName() {
        return UserField.TABLE_NAME;
    }

    @Override
    public UserModel newModelInstance(Cursor cursor) {
        return new UserModel(cursor);
    }
}
