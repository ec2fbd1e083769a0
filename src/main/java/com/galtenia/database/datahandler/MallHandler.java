/*
 * Reads mall rows through one shared handler whose context is replaced on each getInstance call,
 * and returns them all in name order.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.MallField;
import com.galtenia.model.MallModel;

import java.util.ArrayList;

public class MallHandler extends AbstractHandler<MallModel> {
	
	private static MallHandler handler;

	private MallHandler(){}
	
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
		// Name order uses SQLite's LOCALIZED collation, which sorts by the device locale.
		return getAllData(null,null,"name COLLATE LOCALIZED ASC");
	}
	
}
