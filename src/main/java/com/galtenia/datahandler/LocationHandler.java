/*
 * Reads and deletes location rows split by a numeric TYPE column in LocationField.TABLE_NAME. The
 * normal and departure list methods call getLocationList with type 1 and 2, and
 * deleteAllLocationWithType removes the rows of one type. getInstance hands out one shared
 * instance, resetting its context per call.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.fields.LocationField;
import com.galtenia.model.LocationModel;

import java.util.ArrayList;

public class LocationHandler extends AbstractHandler<LocationModel> {
    private static LocationHandler handler;

    private LocationHandler() {
    }

    public static LocationHandler getInstance(Context context) {
        if (handler == null) {
            handler = new LocationHandler();
        }
        handler.context = context;
        return handler;
    }

    @Override
    public String getTableName() {
        return LocationField.TABLE_NAME;
    }

    @Override
    public LocationModel newModelInstance(Cursor cursor) {
        return new LocationModel(cursor);
    }

    /**
     * The type is bound as a string argument, e.g. 2 becomes "2" for TYPE=?.
     */
    public ArrayList<LocationModel> getLocationList(int type) {
        String selection = String.format("%s=?", LocationField.TYPE);
        String[] whereArgs = new String[]{String.valueOf(type)};
        ArrayList<LocationModel> list = getAllData(selection, whereArgs);
        return list;
    }

    public ArrayList<LocationModel> getNormalLocationList() {
        return getLocationList(1);
    }

    public ArrayList<LocationModel> getDepartureLocationList() {
        return getLocationList(2);
    }

    /**
     * Deletes only rows whose TYPE equals type, leaving other types in place, and returns the
     * count the provider reports.
     */
    public int deleteAllLocationWithType(int type) {
        String selection = String.format("%s = ?", LocationField.TYPE);
        String[] whereArgs = new String[]{String.valueOf(type)};
        Uri uri = AbstractProvider.getUri(getTableName());
        return context.getContentResolver().delete(uri, selection, whereArgs);
    }
}
