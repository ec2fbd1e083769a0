/*
 * Reads receipt category rows through one shared handler, returning either all of them or the
 * first one with a given name.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.ReceiptCategoryField;
import com.galtenia.model.ReceiptCategoryModel;

import java.util.ArrayList;

public class ReceiptCategoryHandler extends AbstractHandler<ReceiptCategoryModel> {
	
	private static ReceiptCategoryHandler handler;

	private ReceiptCategoryHandler() {}
	
	public static ReceiptCategoryHandler getInstance(Context context) {
		if (handler == null) {
			handler = new ReceiptCategoryHandler();
		}

		handler.context = context;
		return handler;
	}

	@Override
	public String getTableName() {
		return ReceiptCategoryField.TABLE_NAME;
	}

	@Override
	public ReceiptCategoryModel newModelInstance(Cursor cursor) {
		return new ReceiptCategoryModel(cursor);
	}
	
	public ArrayList<ReceiptCategoryModel> getAllList() {
		return getAllData(null, null);
	}
	/**
	 * Loads every category and scans them in order; equals makes the match exact and
	 * case-sensitive, and null is returned when no name matches.
	 */
	public ReceiptCategoryModel getCategoryByName(String name) {
		for(ReceiptCategoryModel category: getAllData(null, null)){
			if (category.getName().equals(name)) {
				return category;
			}
		}

		return null;
	}
	
}
