/*
 * Holds the shared part of configuration category records, namely a name, a server id and created
 * and updated times; subclasses supply the table through getTableName. Values move between a
 * database row (the Cursor constructor and getContentValues), JSON mapped by Gson field names, and
 * a Parcel whose layout places the superclass data first. Times are kept as nullable epoch
 * milliseconds and handed out as Date objects.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galtenia.database.fields.ConfigCategoryField;

import java.util.Date;

public abstract class ConfigCategoryModel extends AbstractModel {

    private String name;

    @SerializedName("id")
    private int serverId;

    /**
     * Gson maps created_at and updated_at by their field names; each stays null when the JSON has
     * no value.
     */
    private Long created_at;

    private Long updated_at;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreatedDate() {
        // Returns null when no time is stored, instead of a Date at zero.
        return this.created_at != null ? new Date(this.created_at) : null;
    }

    public void setCreatedDate(Date created_at) {
        // Stores the time as milliseconds, so the argument must not be null.
        this.created_at = created_at.getTime();
    }

    public Date getUpdatedDate() {
        return this.updated_at != null ? new Date(this.updated_at) : null;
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

    @Override
    public abstract String getTableName();

    @Override
    public String getModelServerId() {
        return String.format("%s", serverId);
    }

    public ConfigCategoryModel() {
    }

    /**
     * The date columns are read as longs and wrapped in Dates, so after this constructor both
     * times are set even for a zero column.
     */
    public ConfigCategoryModel(Cursor cursor) {
        super(cursor);
        setId(cursor.getString(cursor.getColumnIndex("_id")));
        setName(cursor.getString(cursor.getColumnIndex(ConfigCategoryField.NAME)));
        setServerId(cursor.getInt(cursor.getColumnIndex("serverId")));
        setCreatedDate(new Date(cursor.getLong(cursor.getColumnIndex(ConfigCategoryField.CREATED_DATE))));
        setUpdatedDate(new Date(cursor.getLong(cursor.getColumnIndex(ConfigCategoryField.UPDATED_DATE))));
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(ConfigCategoryField.NAME, name);
        values.put("serverId", serverId);
        // A missing time is replaced by the current time only in the written row; the model's own
        // field stays null.
        values.put(ConfigCategoryField.CREATED_DATE, getCreatedDate() != null ? getCreatedDate().getTime()
                : System.currentTimeMillis());
        values.put(ConfigCategoryField.UPDATED_DATE, getUpdatedDate() != null ? getUpdatedDate().getTime()
                : System.currentTimeMillis());

        return values;
    }

    /**
     * Superclass data is written first, then these fields. The Parcel constructor must read them
     * back in exactly this order. The dates may be null, so they are written as values.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(serverId);
        dest.writeValue(created_at);
        dest.writeValue(updated_at);
    }

    /**
     * Reads back in the order writeToParcel wrote: superclass data, then name, server id and the
     * two boxed times.
     */
    public ConfigCategoryModel(Parcel in) {
        super(in);
        this.name = in.readString();
        this.serverId = in.readInt();
        this.created_at = (Long) in.readValue(Long.class.getClassLoader());
        this.updated_at = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<ConfigCategoryModel> CREATOR = null;

    @Override
    public int describeContents() {
        return 0;
    }

}
