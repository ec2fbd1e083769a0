/*
 * Reads user rows through the base handler, either by email or as the current user whose id is
 * stored in PrefUtil. A single instance is kept, and each getInstance call replaces its context.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.UserField;
import com.galtenia.model.UserModel;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;

public class UserHandler extends AbstractHandler<UserModel> {
    private static UserHandler handler;

    private UserHandler(){

    }

    public static UserHandler getInstance(Context c){
        if(handler == null)
            handler = new UserHandler();
        handler.context = c;
        return handler;
    }

    /**
     * Passes straight through to the base handler without changing the query.
     */
    @Override
    public ArrayList<UserModel> getAllData(String selection, String[] selectionArgs) {
        return super.getAllData(selection, selectionArgs);
    }

    /**
     * Returns the first user whose email column equals the argument, or null when none matches.
     */
    public UserModel getUserIfExist(String email){
        UserModel rtnUser = null;

        String condition = String.format("%s=?", UserField.EMAIL);

        ArrayList<UserModel> collection = getAllData(condition,new String[]{email});
        if(collection!=null && collection.size()>0){
            rtnUser = collection.get(0);
        }

        return rtnUser;
    }

    public UserModel getCurrentUser(){
        // Looks up the row whose id equals the user id saved in preferences.
        return getDataByID(PrefUtil.getUserId(context));
    }

    @Override
    public String getTableName() {
        return UserField.TABLE_NAME;
    }

    @Override
    public UserModel newModelInstance(Cursor c) {
        return new UserModel(c);
    }
}
