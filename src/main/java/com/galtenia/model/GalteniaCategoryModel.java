/*
 * Category record bound to the GalteniaCategoryField table. It can be built from a cursor, a
 * parcel or a JSON array. Two categories are the same when their server ids match, and they sort
 * by a locale-aware comparison of their names.
 */
package com.galtenia.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.galtenia.database.fields.GalteniaCategoryField;

import java.text.CollationKey;
import java.text.Collator;
import java.util.List;

import org.json.JSONArray;

public class GalteniaCategoryModel extends ConfigCategoryModel implements Comparable<GalteniaCategoryModel> {
    public GalteniaCategoryModel() {
    }

    public GalteniaCategoryModel(Cursor cursor) {
        super(cursor);
    }

    @Override
    public String getTableName() {
        return GalteniaCategoryField.TABLE_NAME;
    }

    /**
     * Two instances are equal when their server ids compare equal with ==; name and every other
     * field are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (!(o instanceof GalteniaCategoryModel))
            return false;

        GalteniaCategoryModel model = (GalteniaCategoryModel) o;
        return model.getServerId() == getServerId();
    }

    /**
     * The array is turned back into JSON text and parsed as GalteniaCategoryModel[] by getList; the
     * result is an untyped List.
     */
    public static final List parseJsonArray(JSONArray jsonArray) {
        return getList(GalteniaCategoryModel[].class, jsonArray.toString());
    }

    /**
     * The key comes from the default-locale Collator, so names sort by that locale's rules rather
     * than by raw character codes.
     */
    public CollationKey getCollationKey() {
        return Collator.getInstance().getCollationKey(getName());
    }

    @Override
    public int compareTo(GalteniaCategoryModel another) {
        // Builds a fresh key for both sides on every comparison, so a sort creates keys repeatedly
        // instead of caching them.
        return getCollationKey().compareTo(another.getCollationKey());
    }

    /**
     * All reading is left to the superclass, so this class adds no parcel fields of its own.
     */
    protected GalteniaCategoryModel(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GalteniaCategoryModel> CREATOR = new Parcelable.Creator<GalteniaCategoryModel>() {
        @Override
        public GalteniaCategoryModel createFromParcel(Parcel source) {
            return new GalteniaCategoryModel(source);
        }

        @Override
        public GalteniaCategoryModel[] newArray(int size) {
            return new GalteniaCategoryModel[size];
        }
    };
}
