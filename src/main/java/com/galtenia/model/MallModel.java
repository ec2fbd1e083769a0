/*
 * Maps a mall record (name, address, coordinates, server id, millisecond timestamps) between a
 * database row, ContentValues and a Parcel. It parses JSON arrays through the inherited getList
 * helper. The Cursor constructor mirrors getContentValues column for column. writeToParcel and the
 * Parcel constructor must write and read the same fields in the same order.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galtenia.database.fields.MallField;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class MallModel extends AbstractModel implements Parcelable {

    /******************************* Parcelable attribute and method **************************/
    public static final Creator<MallModel> CREATOR = new Creator<MallModel>() {
        @Override
        public MallModel createFromParcel(Parcel in) {
            return new MallModel(in);
        }

        @Override
        public MallModel[] newArray(int size) {
            return new MallModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /******************************* Database attribute and method **************************/

    private String name;
    private double longitude;
    private double latitude;
    /**
     * Gson fills serverId from the JSON key "id"; name, address and the other fields match keys by
     * their field names.
     */
    @SerializedName("id")
    private int serverId;
    /**
     * Boxed millisecond timestamps; getContentValues stores the current time in place of a null
     * value.
     */
    private Long created_at;
    private Long updated_at;
    private String address;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * A new Date is built on each call, so changing the returned Date does not change the model.
     */
    public Date getCreatedDate() {
        return new Date(this.created_at);
    }

    /**
     * Only the millis of the given Date are kept, not the Date object itself.
     */
    public void setCreatedDate(Date created_at) {
        this.created_at = created_at.getTime();
    }

    public Date getUpdatedDate() {
        return new Date(this.updated_at);
    }

    public void setUpdatedDate(Date updated_at) {
        this.updated_at = updated_at.getTime();
    }

    public int getServerId() { return serverId; }

    public void setServerId(int serverId) { this.serverId = serverId; }

    /**
     * Returns the int server id as text, e.g. 15 becomes "15", or "0" when unset.
     */
    @Override
    public String getModelServerId() {
        return String.format("%s", serverId);
    }

    public MallModel() {
        super();
    }

    public MallModel(Cursor cursor) {
        super(cursor);
        setId(cursor.getString(cursor.getColumnIndex("_id")));
        setLongitude(cursor.getDouble(cursor.getColumnIndex(MallField.LONGITUDE)));
        setLatitude(cursor.getDouble(cursor.getColumnIndex(MallField.LATITUDE)));
        setName(cursor.getString(cursor.getColumnIndex(MallField.MALL_NAME)));
        setServerId(cursor.getInt(cursor.getColumnIndex("serverId")));
        // Millis read from the cursor are wrapped in a Date only to pass through the setters,
        // which store getTime again.
        setCreatedDate(new Date(cursor.getLong(cursor.getColumnIndex(MallField.CREATED_DATE))));
        setUpdatedDate(new Date(cursor.getLong(cursor.getColumnIndex(MallField.UPDATED_DATE))));
        setAddress(cursor.getString(cursor.getColumnIndex(MallField.MALL_ADDRESS)));
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(MallField.MALL_NAME,name);
        values.put(MallField.LONGITUDE, longitude);
        values.put(MallField.LATITUDE, latitude);
        values.put("serverId", serverId);
        // Reads the raw boxed fields; a null value becomes the current time, so a first save
        // stamps the row.
        values.put(MallField.CREATED_DATE, (created_at != null) ? created_at : System.currentTimeMillis());
        values.put(MallField.UPDATED_DATE, (updated_at != null) ? updated_at : System.currentTimeMillis());
        values.put(MallField.MALL_ADDRESS, address);
        return values;
    }

    @Override
    public String getTableName() {
        return MallField.TABLE_NAME;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields first, then these fields in the order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(serverId);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
        dest.writeString(address);
    }

    protected MallModel(Parcel in) {
        super(in);
        name = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        serverId = in.readInt();
        created_at = in.readLong();
        updated_at = in.readLong();
        address = in.readString();
    }

    /**
     * Hands the array's JSON text and the MallModel[] class to the inherited getList and returns
     * its result as a raw List.
     */
    public static final List parseJsonArray(JSONArray jsonList) {
        return getList(MallModel[].class, jsonList.toString());
    }
}
