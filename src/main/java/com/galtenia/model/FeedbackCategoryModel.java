/*
 * Feedback category record that reuses ConfigCategoryModel's parcel and cursor loading, adding
 * only its own table name and a parser that turns a server JSON array into instances of this
 * class.
 */
package com.galtenia.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.galtenia.database.fields.FeedbackCategoryField;

import java.util.List;

import org.json.JSONArray;

public class FeedbackCategoryModel extends ConfigCategoryModel {

    public static final Parcelable.Creator<FeedbackCategoryModel> CREATOR = new Parcelable.Creator<FeedbackCategoryModel>() {
        public FeedbackCategoryModel createFromParcel(Parcel in) {
            return new FeedbackCategoryModel(in);
        }

        public FeedbackCategoryModel[] newArray(int size) {
            return new FeedbackCategoryModel[size];
        }
    };

    public FeedbackCategoryModel(Parcel in) {
        super(in);
    }

    public FeedbackCategoryModel(Cursor cursor) {
        super(cursor);
    }

    @Override
    public String getTableName() {
        return FeedbackCategoryField.TABLE_NAME;
    }

    public static final List parseJsonArray(final JSONArray json) {
        // Turns the JSONArray back into text and hands it, with the array type, to the static
        // getList reached through the superclass. The returned List is raw, so callers must cast
        // its elements.
        return getList(FeedbackCategoryModel[].class, json.toString());
    }
}
