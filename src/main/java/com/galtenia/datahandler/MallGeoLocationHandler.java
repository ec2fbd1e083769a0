/*
 * Provides mall geolocation rows from MallGeoLocationField.TABLE_NAME as MallGeoLocationModel
 * objects, with getMallList returning the table unfiltered through getAllData. Callers reach it
 * through getInstance, which keeps one instance and replaces its context on every call.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.MallGeoLocationField;
import com.galtenia.model.MallGeoLocationModel;

import java.util.ArrayList;

public class MallGeoLocationHandler extends AbstractHandler<MallGeoLocationModel> {
    private static MallGeoLocationHandler handler;

    private MallGeoLocationHandler() {
    }

    public static MallGeoLocationHandler getInstance(Context context) {
        if (handler == null) {
            handler = new MallGeoLocationHandler();
        }
        handler.context = context;
        return handler;
    }

    @Override
    public String getTableName() {
        return MallGeoLocationField.TABLE_NAME;
    }

    @Override
    public MallGeoLocationModel newModelInstance(Cursor cursor) {
        return new MallGeoLocationModel(cursor);
    }

    public ArrayList<MallGeoLocationModel> getMallList() {
        ArrayList<MallGeoLocationModel> list = getAllData(null, null);
        return list;
    }

}
