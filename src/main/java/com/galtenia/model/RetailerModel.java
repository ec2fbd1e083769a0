/*
 * Maps one retailer between a database row, JSON through its Gson names, and a Parcel. Column
 * names come from RetailerField, except "serverId", which both the Cursor constructor and
 * getContentValues use literally.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galtenia.database.fields.RetailerField;

public class RetailerModel extends AbstractModel {

    /**
     * Filled from the JSON key "merchantName".
     */
    @SerializedName("merchantName")
    private String retailerName;

    /**
     * Filled from the JSON key "merchantGST".
     */
    @SerializedName("merchantGST")
    private String GSTRegNo;

    /**
     * Numeric server id from the JSON key "id"; stays 0 until it is set.
     */
    @SerializedName("id")
    private long serverId;

    public RetailerModel() {
    }

    /**
     * Reads one row; the name and GST columns come from RetailerField constants, so renaming them
     * there changes this mapping too.
     */
    public RetailerModel(Cursor cursor) {
        _id = cursor.getString(cursor.getColumnIndex("_id"));
        serverId = cursor.getLong(cursor.getColumnIndex("serverId"));
        retailerName = cursor.getString(cursor.getColumnIndex(RetailerField.RETAILER_NAME));
        GSTRegNo = cursor.getString(cursor.getColumnIndex(RetailerField.GST_REG_NO));
    }

    @Override
    public String getTableName() {
        return RetailerField.TABLE_NAME;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("serverId", serverId);
        values.put(RetailerField.RETAILER_NAME, retailerName);
        values.put(RetailerField.GST_REG_NO, GSTRegNo);
        return values;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public String getGSTRegNo() {
        return GSTRegNo;
    }

    public void setGSTRegNo(String GSTRegNo) {
        this.GSTRegNo = GSTRegNo;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public String getModelServerId() {
        // Formats the long id as text, for example 42 becomes "42" and an unset id becomes "0".
        return String.format("%s", serverId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields first, then serverId, name and GST number, the order the Parcel
        // constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.serverId);
        dest.writeString(this.retailerName);
        dest.writeString(this.GSTRegNo);
    }

    /**
     * Must mirror writeToParcel field by field.
     */
    protected RetailerModel(Parcel in) {
        super(in);
        this.serverId = in.readLong();
        this.retailerName = in.readString();
        this.GSTRegNo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RetailerModel> CREATOR = new Parcelable.Creator<RetailerModel>() {
        @Override
        public RetailerModel createFromParcel(Parcel source) {
            return new RetailerModel(source);
        }

        @Override
        public RetailerModel[] newArray(int size) {
            return new RetailerModel[size];
        }
    };
}
