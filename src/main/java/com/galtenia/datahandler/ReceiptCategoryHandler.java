/*
 * Gives the generic handler base the receipt-category table name and row-to-model conversion, and
 * adds an unfiltered list and a lookup by name. One lazily created instance is shared and takes
 * the caller's context on each getInstance call.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.ReceiptCategoryField;
import com.galtenia.model.ReceiptCategoryModel;

import java.util.ArrayList;

public class ReceiptCategoryHandler extends AbstractHandler<ReceiptCategoryModel> {

    private static ReceiptCategoryHandler handler;

    private ReceiptCategoryHandler() {
    }

    public static ReceiptCategoryHandler getInstance(Context ctx) {
        if (handler == null) {
            handler = new ReceiptCategoryHandler();
        }
        handler.context = ctx;
        return handler;
    }

    @Override
    public String getTableName() {
        return ReceiptCategoryField.TABLE_NAME;
    }

    @Override
    public ReceiptCategoryModel newModelInstance(Cursor cursor) {
        return new ReceiptCategoryModel(cursor);
    }

    public ArrayList<ReceiptCategoryModel> getAllList() {
        ArrayList<ReceiptCategoryModel> list = getAllData(null, null);
        return list;
    }

    /**
     * Queries again with no selection on each call instead of caching. It returns the first row
     * whose name equals the argument, or null when none does.
     */
    public ReceiptCategoryModel getCategoryByName(String name) {
        ArrayList<ReceiptCategoryModel> list = getAllData(null, null);
        for (ReceiptCategoryModel model : list) {
            if (model.getName().equals(name)) {
                return model;
            }
        }
        return null;
    }
}
