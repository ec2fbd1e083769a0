/*
 * Reads item brand rows from the table named ItemBrand through one shared handler; getAllList
 * returns every row unfiltered in whatever order getAllData gives without an ordering, and each
 * getInstance call resets the stored context.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.model.ItemBrandModel;

import java.util.ArrayList;

public class ItemBrandHandler extends AbstractHandler<ItemBrandModel> {
	
	private static ItemBrandHandler handler;

	private ItemBrandHandler(){}
	
	public static ItemBrandHandler getInstance(Context context) {
		if (handler == null) {
			handler = new ItemBrandHandler();
		}

		handler.context = context;
		return handler;
	}

	@Override
	public String getTableName() {
		return "ItemBrand";
	}

	@Override
	public ItemBrandModel newModelInstance(Cursor cursor) {
		return new ItemBrandModel(cursor);
	}
	
	public ArrayList<ItemBrandModel> getAllList() {
		return getAllData(null, null);
	}
	
}
