/*
 * Exposes the mall table named by MallField.TABLE_NAME, converting each cursor row into a
 * MallModel, and getAllList fetches rows with no selection. getInstance lazily creates the one
 * shared instance and overwrites its context on every call.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.MallField;
import com.galtenia.model.MallModel;

import java.util.ArrayList;

public class MallHandler extends AbstractHandler<MallModel> {
    private static MallHandler handler;

    private MallHandler() {
    }

    public static MallHandler getInstance(Context context) {
        if (handler == null) {
            handler = new MallHandler();
        }
        handler.context = context;
        return handler;
    }


    @Override
    public String getTableName() {
        return MallField.TABLE_NAME;
    }

    @Override
    public MallModel newModelInstance(Cursor cursor) {
        return new MallModel(cursor);
    }

    public ArrayList<MallModel> getAllList() {
        ArrayList<MallModel> list = getAllData(null, null);
        return list;
    }
}
