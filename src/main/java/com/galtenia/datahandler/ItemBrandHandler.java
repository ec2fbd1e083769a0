/*
 * Maps rows of the ItemBrand table to ItemBrandModel objects, and getAllList returns the table
 * with no selection. The private constructor leaves getInstance as the only way in, and it
 * replaces the shared instance's context on every call.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.model.ItemBrandModel;

import java.util.ArrayList;

public class ItemBrandHandler extends AbstractHandler<ItemBrandModel> {
    private static ItemBrandHandler handler;

    private ItemBrandHandler() {

    }

    public static ItemBrandHandler getInstance(Context context) {
        if (handler == null) {
            handler = new ItemBrandHandler();
        }
        handler.context = context;
        return handler;
    }


    @Override
    public String getTableName() {
        return "ItemBrand";
    }

    @Override
    public ItemBrandModel newModelInstance(Cursor cursor) {
        return new ItemBrandModel(cursor);

    }

    public ArrayList<ItemBrandModel> getAllList() {
        ArrayList<ItemBrandModel> list = getAllData(null, null);
        return list;
    }

}
