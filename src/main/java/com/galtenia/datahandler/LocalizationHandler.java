/*
 * Binds LocalizationModel to the LocalizationField.TABLE_NAME table and adds no queries, so
 * callers use only the inherited AbstractHandler methods. getInstance returns one shared instance,
 * replacing its context each time.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.LocalizationField;
import com.galtenia.model.LocalizationModel;

public class LocalizationHandler extends AbstractHandler<LocalizationModel> {
    private static LocalizationHandler handler;

    private LocalizationHandler() {
    }

    public static LocalizationHandler getInstance(Context context) {
        if (handler == null) {
            handler = new LocalizationHandler();
        }
        handler.context = context;
        return handler;
    }


    @Override
    public String getTableName() {
        return LocalizationField.TABLE_NAME;
    }

    @Override
    public LocalizationModel newModelInstance(Cursor cursor) {
        return new LocalizationModel(cursor);
    }

}
