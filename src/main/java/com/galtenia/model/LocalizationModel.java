/*
 * Language entry parsed from server JSON with Gson and stored in the localization table. Key,
 * name, script, native text and server id are moved through a cursor, ContentValues and a parcel.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galtenia.database.fields.LocalizationField;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class LocalizationModel extends AbstractModel {
    @SerializedName("key")
    private String mKey;
    @SerializedName("name")
    private String mName;
    @SerializedName("script")
    private String mScript;
    @SerializedName("native")
    private String mNative;
    @SerializedName("id")
    private int mServerId;

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getScript() {
        return mScript;
    }

    public void setScript(String script) {
        mScript = script;
    }

    public String getNative() {
        return mNative;
    }

    public void setNative(String aNative) {
        mNative = aNative;
    }

    public int getServerId() {
        return mServerId;
    }

    public void setServerId(int serverId) {
        mServerId = serverId;
    }

    @Override
    public String getModelServerId() {
        return String.format("%s", mServerId);
    }


    public LocalizationModel() {
        super();
    }

    public LocalizationModel(Cursor cursor) {
        // Runs the superclass cursor constructor, then reads _id and the remaining columns by
        // name.
        super(cursor);

        setId(cursor.getString(cursor.getColumnIndex("_id")));
        setKey(cursor.getString(cursor.getColumnIndex(LocalizationField.KEY)));
        setName(cursor.getString(cursor.getColumnIndex(LocalizationField.NAME)));
        setScript(cursor.getString(cursor.getColumnIndex(LocalizationField.SCRIPT)));
        setNative(cursor.getString(cursor.getColumnIndex(LocalizationField.NATIVE)));
        // The server id is stored in a column named "serverId", a literal rather than a
        // LocalizationField constant.
        setServerId(cursor.getInt(cursor.getColumnIndex("serverId")));
    }


    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        // _id is not included, so the row id is left to the table on insert.
        values.put(LocalizationField.KEY, getKey());
        values.put(LocalizationField.NAME, getName());
        values.put(LocalizationField.SCRIPT, getScript());
        values.put(LocalizationField.NATIVE, getNative());
        values.put("serverId", getServerId());

        return values;
    }

    @Override
    public String getTableName() {
        return LocalizationField.TABLE_NAME;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here (key, name, script, native, server id) must match the reads in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeString(getKey());
        dest.writeString(getName());
        dest.writeString(getScript());
        dest.writeString(getNative());
        dest.writeInt(getServerId());
    }

    protected LocalizationModel(Parcel in) {
        super(in);

        mKey = in.readString();
        mName = in.readString();
        mScript = in.readString();
        mNative = in.readString();
        mServerId = in.readInt();
    }

    public static final Parcelable.Creator<LocalizationModel> CREATOR = new Parcelable.Creator<LocalizationModel>() {
        @Override
        public LocalizationModel createFromParcel(Parcel in) {
            return new LocalizationModel(in);
        }

        @Override
        public LocalizationModel[] newArray(int size) {
            return new LocalizationModel[size];
        }
    };

    public static final ArrayList<LocalizationModel> parseJsonArray(final JSONArray json) {
        // Returns Gson's list directly. Unlike ItemBrandModel, no entries are added, and an empty
        // array gives an empty list.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls()
                .create();
        Type type = new TypeToken<ArrayList<LocalizationModel>>() {
        }.getType();

        return gson.fromJson(json.toString(), type);
    }
}
