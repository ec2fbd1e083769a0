/*
 * Maps category rows to GalteniaCategoryModel objects for the generic handler base, and offers
 * lookups by name and by server id. One instance is created lazily and shared. Each getInstance
 * call replaces its context with the caller's, so later queries use whichever context was passed
 * last.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.GalteniaCategoryField;
import com.galtenia.model.GalteniaCategoryModel;

import java.util.ArrayList;

/**
 * Handler for Galtenia category rows. Each lookup loads the whole table and searches it in memory.
 */
public class GalteniaCategoryHandler extends AbstractHandler<GalteniaCategoryModel> {

    private static GalteniaCategoryHandler handler;

    private GalteniaCategoryHandler() {
    }

    public static GalteniaCategoryHandler getInstance(Context ctx) {
        if (handler == null) {
            handler = new GalteniaCategoryHandler();
        }
        handler.context = ctx;
        return handler;
    }

    @Override
    public String getTableName() {
        return GalteniaCategoryField.TABLE_NAME;
    }

    @Override
    public GalteniaCategoryModel newModelInstance(Cursor cursor) {
        return new GalteniaCategoryModel(cursor);
    }

    public ArrayList<GalteniaCategoryModel> getAllList() {
        ArrayList<GalteniaCategoryModel> list = getAllData(null, null);
        return list;
    }

    public GalteniaCategoryModel getCategoryByName(String name) {
        ArrayList<GalteniaCategoryModel> list = getAllData(null, null);
        for (GalteniaCategoryModel model : list) {
            // The first row in list order whose name equals the argument wins. An empty table or
            // no match returns null.
            if (model.getName().equals(name)) {
                return model;
            }
        }
        return null;
    }

    public GalteniaCategoryModel getCategoryById(int id) {
        ArrayList<GalteniaCategoryModel> list = getAllData(null, null);
        for (GalteniaCategoryModel model : list) {
            // Compares against the server id, not a local row id, and returns the first match or
            // null when there is none.
            if (model.getServerId() == id) {
                return model;
            }
        }
        return null;
    }
}
