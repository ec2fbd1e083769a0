/*
 * Reads item category rows from ItemCategoryField.TABLE_NAME, building an ItemCategoryModel from
 * each cursor row. getAllList asks getAllData for the table with no selection, and getInstance
 * supplies one shared handler whose context is reset to the caller's each time.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.ItemCategoryField;
import com.galtenia.model.ItemCategoryModel;

import java.util.ArrayList;

public class ItemCategoryHandler extends AbstractHandler<ItemCategoryModel> {
    private static ItemCategoryHandler handler;

    private ItemCategoryHandler() {
    }

    public static ItemCategoryHandler getInstance(Context context) {
        if (handler == null)
            handler = new ItemCategoryHandler();
        handler.context = context;
        return handler;
    }

    @Override
    public String getTableName() {
        return ItemCategoryField.TABLE_NAME;
    }

    @Override
    public ItemCategoryModel newModelInstance(Cursor cursor) {
        return new ItemCategoryModel(cursor);
    }

    public ArrayList<ItemCategoryModel> getAllList() {
        ArrayList<ItemCategoryModel> list = getAllData(null, null);
        return list;
    }



}
