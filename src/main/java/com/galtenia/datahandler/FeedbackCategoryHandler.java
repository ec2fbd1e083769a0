/*
 * Gives access to feedback category rows in FeedbackCategoryField.TABLE_NAME, mapping each cursor
 * row to a FeedbackCategoryModel. getInstance hands out one shared instance and updates its
 * context on every call.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.fields.FeedbackCategoryField;
import com.galtenia.model.FeedbackCategoryModel;

import java.util.ArrayList;

public class FeedbackCategoryHandler extends AbstractHandler<FeedbackCategoryModel> {

    private static FeedbackCategoryHandler handler;

    private FeedbackCategoryHandler() {
    }

    public static FeedbackCategoryHandler getInstance(Context context) {
        if (handler == null)
            handler = new FeedbackCategoryHandler();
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

    /**
     * Null selection and arguments mean no filter is applied to the table.
     */
    public ArrayList<FeedbackCategoryModel> getAllList() {
        ArrayList<FeedbackCategoryModel> list = getAllData(null, null);
        return list;
    }
}
