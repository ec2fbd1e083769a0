/*
 * Builds a filtered query over the outlet table, ordered by distance, and turns each row into an
 * OutletModel. The category and mall filters are optional and are joined with AND, while the
 * language filter from the saved locale code is always added. One shared instance is kept, and its
 * context is replaced on every getInstance call.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.fields.OutletField;
import com.galtenia.model.OutletModel;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;

public class OutletHandler extends AbstractHandler<OutletModel> {

    private static OutletHandler handler;

    public static OutletHandler getInstance(Context ctx) {
        if (handler == null) {
            handler = new OutletHandler();
        }
        handler.context = ctx;
        return handler;
    }


    @Override
    public String getTableName() {
        return OutletField.TABLE_NAME;
    }

    @Override
    public OutletModel newModelInstance(Cursor cursor) {
        return new OutletModel(cursor);
    }

    public ArrayList<OutletModel> getFilterOutlet(String catID, String mallID, Context mContext) {
        ArrayList<String> listSelection = new ArrayList<>();
        ArrayList<OutletModel> listResult = new ArrayList<>();
        ArrayList<String> listSelectionString = new ArrayList<>();
        // A null or empty ID drops that condition rather than matching empty values. Clauses and
        // arguments are appended in step so each ? lines up with its value.
        if (!TextUtils.isEmpty(catID)) {
            listSelection.add(OutletField.CATEGORY + "=?");
            listSelectionString.add(catID);
        }
        if (!TextUtils.isEmpty(mallID)) {
            listSelection.add(OutletField.MALL + "=?");
            listSelectionString.add(mallID);
        }
        listSelection.add(OutletField.LANGUAGE + "=?");
        listSelectionString.add(PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext()));

        // With both IDs set this gives CATEGORY=? AND MALL=? AND LANGUAGE=?, with the arguments
        // catID, mallID and the locale code in that order. With neither set, only the language
        // clause remains.
        String selection = TextUtils.join(" AND ", listSelection);
        String[] selectionArgs = listSelectionString.toArray(new String[listSelectionString.size()]);
        String orderBy = OutletField.DISTANCE + " ASC";

        // Queries through the passed-in context's content resolver, not the handler's stored
        // context. A null projection returns every column.
        Cursor cursor = mContext.getContentResolver().query(AbstractProvider.getUri(OutletField.TABLE_NAME), null, selection, selectionArgs, orderBy, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            listResult.add(new OutletModel(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return listResult;
    }
}
