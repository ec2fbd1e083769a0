/*
 * Reads item category rows through one shared handler whose context is replaced on each
 * getInstance call, returning them all in name order.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.ItemCategoryField;
import com.galtenia.model.ItemCategoryModel;

import java.util.ArrayList;

public class ItemCategoryHandler extends AbstractHandler<ItemCategoryModel> {
	
	private static ItemCategoryHandler handler;

	private ItemCategoryHandler() {}
	
	public static ItemCategoryHandler getInstance(Context context) {
		if (handler == null) {
			handler = new ItemCategoryHandler();
		}

		handler.context = context;
		return handler;
	}

	@Override
	public String getTableName() {
		return ItemCategoryField.TABLE_NAME;
	}

	@Override
	public ItemCategoryModel newModelInstance(Cursor cursor) {
		return new ItemCategoryModel(cursor);
	}
	
	/**
	 * LOCALIZED is Android's locale-aware SQLite collation, so names sort alphabetically by the
	 * device language rather than by raw character codes.
	 */
	public ArrayList<ItemCategoryModel> getAllList() {
		return getAllData(null, null, "name COLLATE LOCALIZED ASC");
	}
	
}
