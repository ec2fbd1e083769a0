/*
 * Reads mall geolocation rows through one shared handler that maps the table name and cursor rows
 * onto the inherited getAllData; getMallList returns every row with no filter or ordering, and
 * getInstance stores the latest caller's context.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.MallGeoLocationField;
import com.galtenia.model.MallGeoLocationModel;

import java.util.ArrayList;

public class MallGeoLocationHandler extends AbstractHandler<MallGeoLocationModel> {
	
	private static MallGeoLocationHandler handler;

	private MallGeoLocationHandler() {}
	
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
		return getAllData(null,null);
	}
	
}
