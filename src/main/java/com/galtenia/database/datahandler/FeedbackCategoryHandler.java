/*
 * Gives access to feedback category rows through one shared handler whose table name and
 * row-to-model conversion plug into the inherited getAllData; getAllList returns every row with no
 * filter, and each getInstance call stores the caller's context on that shared instance.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.database.fields.FeedbackCategoryField;
import com.galtenia.model.FeedbackCategoryModel;

import java.util.ArrayList;

public class FeedbackCategoryHandler extends AbstractHandler<FeedbackCategoryModel> {
	
	private static FeedbackCategoryHandler handler;

	private FeedbackCategoryHandler() {}
	
	public static FeedbackCategoryHandler getInstance(Context context) {
		if (handler == null) {
			handler = new FeedbackCategoryHandler();
		}

		handler.context = context;
		return handler;
	}

	@Override
	public String getTableName() {
		return FeedbackCategoryField.TABLE_NAME;
	}

	@Override
	public FeedbackCategoryModel newModelInstance(Cursor cursor) {
		return new FeedbackCategoryModel(cursor);
	}
	
	public ArrayList<FeedbackCategoryModel> getAllList() {
		return getAllData(null, null);
	}
	
}
