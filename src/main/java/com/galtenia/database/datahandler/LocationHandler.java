/*
 * Reads and deletes location rows by their type column, with the normal and departure types named
 * in AppConstants.LocationType. Reads go through the inherited getAllData, while deletion calls
 * the content resolver directly on this table's provider URI. One instance is shared and
 * getInstance replaces its context each time.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.fields.LocationField;
import com.galtenia.model.LocationModel;
import com.galtenia.storage.constant.AppConstants;

import java.util.ArrayList;

public class LocationHandler extends AbstractHandler<LocationModel> {
	
	private static LocationHandler handler;

	private LocationHandler(){}
	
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
	
	public ArrayList<LocationModel> getLocationList(int type) {
		String whereClause = String.format("%s=?", LocationField.TYPE);
		// The type number is bound in its string form, so 2 becomes "2".
		String[] whereArgs = new String[]{String.valueOf(type)};
		return getAllData(whereClause, whereArgs);
	}
	
	public ArrayList<LocationModel> getNormalLocationList() {
		return getLocationList(AppConstants.LocationType.NORMAL);
	}
	
	public ArrayList<LocationModel> getDepartureLocationList() {
		return getLocationList(AppConstants.LocationType.DEPARTURE);
	}

	/**
	 * Delete all locations of the given type
	 * @param type
	 * 1: Normal
	 * 2: Departure
	 * @return number of deleted rows
	 */
	public int deleteAllLocationWithType(int type) {
		String selection = String.format("%s = ?",LocationField.TYPE);
		String[]  selectionArgs = new String[]{String.valueOf(type)};
		// Deletes by type alone, so every row of that type goes, and the resolver's row count is
		// passed back as is, 0 when none matched.
		Uri uri = AbstractProvider.getUri(getTableName());
		return context.getContentResolver().delete(uri,  selection, selectionArgs);
	}
	
}
