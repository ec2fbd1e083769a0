/*
 * Maps the retailer table and its model onto the inherited AbstractHandler queries without adding
 * any of its own; one instance is shared, and each getInstance call replaces the context it uses.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.RetailerField;
import com.galtenia.model.RetailerModel;

public class RetailerHandler extends AbstractHandler<RetailerModel> {
	
	private static RetailerHandler handler;

	private RetailerHandler(){}
	
	public static RetailerHandler getInstance(Context context) {
		if (handler == null) {
			handler = new RetailerHandler();
		}

		handler.context = context;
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
