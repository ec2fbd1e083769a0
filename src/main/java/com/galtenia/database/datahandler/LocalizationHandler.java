/*
 * Binds the localization table and its model to the inherited AbstractHandler queries, adding no
 * queries of its own; one instance is shared and getInstance stores the latest caller's context on
 * it.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.LocalizationField;
import com.galtenia.model.LocalizationModel;

public class LocalizationHandler extends AbstractHandler<LocalizationModel> {
	
	private static LocalizationHandler handler;

	private LocalizationHandler(){}
	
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
