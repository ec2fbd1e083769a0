/*
 * Maps a stored location (name, coordinates, server id, type, radius and two millisecond
 * timestamps) between a database row, ContentValues, a Parcel and a JSON array parsed with Gson.
 * The Cursor constructor and getContentValues use the same columns, and writeToParcel and the
 * Parcel constructor must keep one field order. save chooses between update and insert. With a
 * nonzero server id it finds an existing row by server id and type, takes that row's _id and
 * updates it. Otherwise it updates by the local _id, and it inserts when no update succeeds.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.fields.LocationField;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public class LocationModel extends AbstractModel implements Parcelable {

    /******************************* Parcelable attribute and method **************************/
    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        @Override
        public LocationModel[] newArray(int size) {
            return new LocationModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /******************************* Database attribute and method **************************/

    @SerializedName("name")
    private String locationName;
    private double longitude;
    private double latitude;
    /**
     * Gson fills serverId from the JSON key "id" and locationName from "name"; the other fields
     * match JSON keys by their own names, such as created_at.
     */
    @SerializedName("id")
    private int serverId;
    /**
     * Millisecond timestamps are boxed so an unset value stays null; getContentValues then stores
     * the current time in its place.
     */
    private Long created_at;
    private Long updated_at;
    private int type;
    private float radius;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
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

    public Date getCreatedDate() {
        // created_at is a boxed Long; null is returned when it is not set. The same applies to
        // updated_at below.
        return (this.created_at != null) ? new Date(this.created_at) : null;
    }

    public void setCreatedDate(Date created_at) {
        this.created_at = created_at.getTime();
    }

    public Date getUpdatedDate() {
        return (this.updated_at != null) ? new Date(this.updated_at) : null;
    }

    public void setUpdatedDate(Date updated_at) {
        this.updated_at = updated_at.getTime();
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Turns the int server id into text for the string-based lookup in save, e.g. 42 becomes "42",
     * and an unset id gives "0".
     */
    @Override
    public String getModelServerId() {
        return String.format("%s", serverId);
    }

    public LocationModel() {
        super();
    }

    /**
     * Expects a cursor already positioned on a row; the server id column is named serverId
     * literally, the same name that getContentValues writes and the lookup query filters on.
     */
    public LocationModel(Cursor cursor) {
        super(cursor);
        setId(cursor.getString(cursor.getColumnIndex("_id")));
        setLongitude(cursor.getDouble(cursor.getColumnIndex(LocationField.LONGITUDE)));
        setLatitude(cursor.getDouble(cursor.getColumnIndex(LocationField.LATITUDE)));
        setLocationName(cursor.getString(cursor.getColumnIndex(LocationField.LOCATION_NAME)));
        setServerId(cursor.getInt(cursor.getColumnIndex("serverId")));
        // The stored millis are wrapped in a Date only to pass through setCreatedDate, which
        // unwraps them again with getTime.
        setCreatedDate(new Date(cursor.getLong(cursor.getColumnIndex(LocationField.CREATED_DATE))));
        setUpdatedDate(new Date(cursor.getLong(cursor.getColumnIndex(LocationField.UPDATED_DATE))));
        setType(cursor.getInt(cursor.getColumnIndex(LocationField.TYPE)));
        setRadius(cursor.getFloat(cursor.getColumnIndex(LocationField.RADIUS)));
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(LocationField.LOCATION_NAME,locationName);
        values.put(LocationField.LONGITUDE, longitude);
        values.put(LocationField.LATITUDE, latitude);
        values.put("serverId", serverId);
        // Null timestamps are written as the current time, so a first save stamps the row, while a
        // model loaded from a cursor keeps the values it read.
        values.put(LocationField.CREATED_DATE, (getCreatedDate() != null) ? getCreatedDate().getTime() : System.currentTimeMillis());
        values.put(LocationField.UPDATED_DATE, (getUpdatedDate() != null) ? getUpdatedDate().getTime() : System.currentTimeMillis());
        values.put(LocationField.TYPE, type);
        values.put(LocationField.RADIUS, radius);
        return values;
    }

    @Override
    public String getTableName() {
        return LocationField.TABLE_NAME;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first and are read back by super(in), so the fields below must be
        // read in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(locationName);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(serverId);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
        dest.writeInt(type);
        // Widening a float to a double is exact, so the (float) cast on read gives back the same
        // radius.
        dest.writeDouble(radius);
    }

    protected LocationModel(Parcel in) {
        super(in);
        locationName = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        serverId = in.readInt();
        created_at = in.readLong();
        updated_at = in.readLong();
        type = in.readInt();
        // radius is written as a double
        radius = (float) in.readDouble();
    }

    /**
     * Gson parses the array's JSON text against an ArrayList<LocationModel> type token, so each
     * element is built as a LocationModel.
     */
    public static final ArrayList<LocationModel> parseJsonArray(JSONArray jsonList) {
        Type type = new TypeToken<ArrayList<LocationModel>>() {}.getType();
        return new GsonBuilder().serializeNulls()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(jsonList.toString(), type);
    }

    @Override
    public Uri save(Context mContext) {
        // A location without a server id (0) is matched only on its own _id, so it never takes
        // over another local location of the same type.
        if (serverId != 0) {
            return save(mContext, getModelServerId(), getType());
        }
        // Without a server id, a known local _id is updated in place: serverId 0 with _id "7"
        // updates row 7 and returns its URI. A null _id, or an update that fails, falls through to
        // insert.
        if (this._id != null && update(mContext)) {
            return AbstractProvider.getUriWithId(this.getTableName(), this._id);
        }
        return insert(mContext);
    }

    /**
     * The server-id lookup runs first; when it succeeds, update has already set _id to the matched
     * row, so the returned URI points at that row.
     */
    private Uri save(Context context, String serverId, int type) {
        if (!update(context, serverId, type)) {
            return insert(context);
        } else {
            return AbstractProvider.getUriWithId(this.getTableName(), this._id);
        }
    }

    /**
     * Queries for a row with the same server id and type and, if one exists, copies its _id into
     * this model before calling the inherited update, so the update targets that row. Only the
     * first match is used. A null cursor or no match returns false and leaves _id unchanged.
     */
    private boolean update(Context context, String serverId, int type) {
        Uri uri = AbstractProvider.getUri(this.getTableName());

        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"},
                "serverId = ? AND " + LocationField.TYPE + " = ?",
                new String[]{serverId, String.valueOf(type)}, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                this._id = cursor.getString(cursor.getColumnIndex("_id"));
                // The cursor is closed before the update runs, and on the no-match branch as well.
                cursor.close();
                return update(context);
            } else {
                cursor.close();
            }
        }
        return false;
    }
}
