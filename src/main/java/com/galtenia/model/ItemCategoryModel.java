/*
 * Item category record that reuses ConfigCategoryModel's parcel and cursor loading, adding only
 * its table name and a parser that turns a server JSON array into instances of this class.
 */
package com.galtenia.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.galtenia.database.fields.ItemCategoryField;

import java.util.List;

import org.json.JSONArray;

public class ItemCategoryModel extends ConfigCategoryModel {

    public static final Parcelable.Creator<ItemCategoryModel> CREATOR = new Parcelable.Creator<ItemCategoryModel>() {
        public ItemCategoryModel createFromParcel(Parcel in) {
            return new ItemCategoryModel(in);
        }

        public ItemCategoryModel[] newArray(int size) {
            return new ItemCategoryModel[size];
        }
    };

    protected ItemCategoryModel(Parcel in) {
        super(in);
    }

    public ItemCategoryModel() {
        super();
    }

    public ItemCategoryModel(Cursor cursor) {
        super(cursor);
    }

    @Override
    public String getTableName() {
        return ItemCategoryField.TABLE_NAME;
    }

    public static final List parseJsonArray(final JSONArray json) {
        // Turns the JSONArray back into text and hands it, with the array type, to the static
        // getList reached through the superclass. The returned List is raw, so callers must cast
        // its elements.
        return getList(ItemCategoryModel[].class, json.toString());
    }
}
