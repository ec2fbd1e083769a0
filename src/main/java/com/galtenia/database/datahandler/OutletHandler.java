/*
 * Maps the outlet table and its model onto the inherited AbstractHandler queries and adds one
 * filtered outlet query assembled from optional conditions. A single instance is shared, and
 * getInstance stores each caller's context on it.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.fields.OutletField;
import com.galtenia.model.OutletModel;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;

public class OutletHandler extends AbstractHandler<OutletModel> {
	
	private static OutletHandler handler;

	public static OutletHandler getInstance(Context context) {
		if (handler == null) {
			handler = new OutletHandler();
		}

		handler.context = context;
		return handler;
	}

	@Override
	public String getTableName() {
		return OutletField.TABLE_NAME;
	}

	@Override
	public OutletModel newModelInstance(Cursor cursor) {
		return new OutletModel(cursor);
	}

	/**
	 * Outlets in the current locale language, optionally limited to one category and one mall,
	 * nearest first.
	 * Queries through c, not the handler's stored context.
	 */
	public ArrayList<OutletModel> getFilterOutlet(String categoryId, String mallId, Context c) {
		// conditionList and argList grow in step so that each ? lines up with the value at the
		// same position.
		ArrayList<String> conditionList = new ArrayList<String>();
		ArrayList<OutletModel> outletList = new ArrayList<OutletModel>();
		ArrayList<String> argList = new ArrayList<String>();
		
		if (!TextUtils.isEmpty(categoryId)) {
			conditionList.add(OutletField.CATEGORY + "=?");
			argList.add(categoryId);
		}
		if (!TextUtils.isEmpty(mallId)) {
			conditionList.add(OutletField.MALL + "=?");
			argList.add(mallId);
		}

		// The language condition is always added last, so the joined clause is never empty;
		// categoryId "c1" with an empty mallId gives "<category>=? AND <language>=?" with args
		// ["c1", locale].
		conditionList.add(OutletField.LANGUAGE + "=?");
		argList.add(PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext()));
		
		String whereClause = TextUtils.join(" AND ", conditionList);
		String[] whereArgs = argList.toArray(new String[argList.size()]);
		String sortOrder = OutletField.DISTANCE + " ASC";
		
		// The sixth argument is the cancellation signal, passed as null so the query cannot be
		// cancelled.
		Cursor cursor = c.getContentResolver().query(
				AbstractProvider.getUri(OutletField.TABLE_NAME),
				null, 
				whereClause, 
				whereArgs, 
				sortOrder, 
				null);
		
		// finally closes the cursor even when building a model throws.
		try {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				OutletModel model = new OutletModel(cursor);
				outletList.add(model);
				cursor.moveToNext();
			}
		
		} finally {
			cursor.close();
		}
		
		return outletList;
	}
}
