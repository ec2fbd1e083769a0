/*
 * Receipt category built on ConfigCategoryModel, whose constructors handle cursors and parcels. It
 * ties the model to the receipt category table and treats two categories as equal when their
 * server ids match. parseJsonArray turns a JSON array into a list of these models.
 */
package com.galtenia.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.galtenia.database.fields.ReceiptCategoryField;

import java.util.List;

import org.json.JSONArray;

public class ReceiptCategoryModel extends ConfigCategoryModel {
    public ReceiptCategoryModel() {
        super();
    }

    public ReceiptCategoryModel(Cursor cursor) {
        super(cursor);
    }

    protected ReceiptCategoryModel(Parcel in) {
        // All parcel reading is left to the superclass.
        super(in);
    }

    public static final Parcelable.Creator<ReceiptCategoryModel> CREATOR = new Parcelable.Creator<ReceiptCategoryModel>
        () {
        @Override
        public ReceiptCategoryModel createFromParcel(Parcel in) {
            return new ReceiptCategoryModel(in);
        }

        @Override
        public ReceiptCategoryModel[] newArray(int size) {
            return new ReceiptCategoryModel[size];
        }
    };

    @Override
    public String getTableName() {
        // Links this model to the receipt category table named by ReceiptCategoryField.
        return ReceiptCategoryField.TABLE_NAME;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof ReceiptCategoryModel) {
            // Only server ids are compared, so two objects with different names but the same
            // server id count as equal.
            return ((ReceiptCategoryModel)o).getServerId() == this.getServerId() ? true : false;
        }
        return false;
    }

    public static final List parseJsonArray(JSONArray result) {
        // Converts the array back to JSON text and passes it with the array class to getList to
        // build the models.
        return ReceiptCategoryModel.getList(ReceiptCategoryModel[].class, result.toString());
    }
}
