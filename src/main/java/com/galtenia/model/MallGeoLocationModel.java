/*
 * Maps a mall position entry (name, coordinates, server id, radius, status text) between a
 * database row, ContentValues, a Parcel and a JSON array parsed with Gson. The Cursor constructor
 * and getContentValues use the same columns. writeToParcel and the Parcel constructor share one
 * field order, which must be kept in step. It stores no timestamps and has no save logic of its
 * own.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtenia.database.fields.MallGeoLocationField;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class MallGeoLocationModel extends AbstractModel implements Parcelable {

    /******************************* Parcelable attribute and method **************************/
    public static final Creator<MallGeoLocationModel> CREATOR = new Creator<MallGeoLocationModel>() {
        @Override
        public MallGeoLocationModel createFromParcel(Parcel in) {
            return new MallGeoLocationModel(in);
        }

        @Override
        public MallGeoLocationModel[] newArray(int size) {
            return new MallGeoLocationModel[size];
        }
    };

    /******************************* Database attribute and method **************************/

    @SerializedName("name")
    private String mallName;
    private double longitude;
    private double latitude;
    /**
     * Gson fills serverId from the JSON key "id" and mallName from "name"; radius, status and the
     * coordinates match keys by their field names.
     */
    @SerializedName("id")
    private int serverId;
    private float radius;
    private String status;

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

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

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    /**
     * Returns the int server id as text, e.g. 15 becomes "15", or "0" when unset.
     */
    @Override
    public String getModelServerId() {
        return String.format("%s", serverId);
    }

    public MallGeoLocationModel() {
        super();
    }

    /**
     * Expects a cursor already positioned on a row; the server id column is named serverId
     * literally, the same name getContentValues writes.
     */
    public MallGeoLocationModel(Cursor cursor) {
        super(cursor);
        setId(cursor.getString(cursor.getColumnIndex("_id")));
        setLongitude(cursor.getDouble(cursor.getColumnIndex(MallGeoLocationField.LONGITUDE)));
        setLatitude(cursor.getDouble(cursor.getColumnIndex(MallGeoLocationField.LATITUDE)));
        setMallName(cursor.getString(cursor.getColumnIndex(MallGeoLocationField.MALL_NAME)));
        setServerId(cursor.getInt(cursor.getColumnIndex("serverId")));
        setRadius(cursor.getFloat(cursor.getColumnIndex(MallGeoLocationField.RADIUS)));
        setStatus(cursor.getString(cursor.getColumnIndex(MallGeoLocationField.STATUS)));
    }

    @Override
    public ContentValues getContentValues() {
        // Puts every persisted field, including the status string, which is stored as null when
        // unset.
        ContentValues values = new ContentValues();
        values.put(MallGeoLocationField.MALL_NAME,mallName);
        values.put(MallGeoLocationField.LONGITUDE, longitude);
        values.put(MallGeoLocationField.LATITUDE, latitude);
        values.put("serverId", serverId);
        values.put(MallGeoLocationField.RADIUS, radius);
        values.put(MallGeoLocationField.STATUS, status);
        return values;
    }

    @Override
    public String getTableName() {
        return MallGeoLocationField.TABLE_NAME;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields come first and are read back by super(in); the writes below must stay
        // in the order the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(mallName);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(serverId);
        // Widening a float to a double is exact, so the cast on read returns the original radius.
        dest.writeDouble(radius);
        dest.writeString(status);
    }

    protected MallGeoLocationModel(Parcel in) {
        super(in);
        mallName = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        serverId = in.readInt();
        // radius is written as a double
        radius = (float) in.readDouble();
        status = in.readString();
    }

    /**
     * Gson parses the array's JSON text against an ArrayList type token, so each element is built
     * as a MallGeoLocationModel.
     */
    public static final ArrayList<MallGeoLocationModel> parseJsonArray(JSONArray jsonList) {
        Type type = new TypeToken<ArrayList<MallGeoLocationModel>>() {}.getType();
        return new GsonBuilder().serializeNulls().create().fromJson(jsonList.toString(), type);
    }
}
