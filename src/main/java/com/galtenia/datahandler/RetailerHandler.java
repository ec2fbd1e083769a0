/*
 * Supplies the retailer table name and the cursor-to-RetailerModel conversion so the generic
 * handler base can serve retailer rows; it adds no queries of its own. The single shared instance
 * is created lazily and takes the caller's context on every getInstance call.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.RetailerField;
import com.galtenia.model.RetailerModel;

public class RetailerHandler extends AbstractHandler<RetailerModel> {

    private static RetailerHandler handler;

    private RetailerHandler() {
    }

    public static RetailerHandler getInstance(Context ctx) {
        if (handler == null) {
            handler = new RetailerHandler();
        }
        handler.context = ctx;
        return handler;
    }

    @Override
    public String getTableName() {
        return RetailerField.TABLE_NAME;
    }

    @Override
    public RetailerModel newModelInstance(Cursor cursor) {
        return new RetailerModel(cursor);
    }
}
