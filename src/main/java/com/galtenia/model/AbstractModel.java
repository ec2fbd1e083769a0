/*
 * Base for records kept as rows of a content provider table, found locally by the string _id and
 * optionally by a server id that subclasses supply. save() chooses the path. A known _id means an
 * update by that row's URI. Otherwise the server id is looked up in the table's serverId column,
 * and a new row is inserted only when nothing matches; its _id is then read back from the returned
 * URI. Subclasses supply the table name and column values, which are rebuilt on every insert or
 * update.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtenia.contentproviders.AbstractProvider;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractModel implements Parcelable{

    /**
     * Local row id as text. It is null until the row is inserted or found by server id, and
     * whether it is set decides update versus insert.
     */
    public String _id;

    /**
     * Joins the image paths into one column value; the cursor constructor splits on the same
     * character.
     */
    public static final String LIST_IMAGE_SEPARATOR = ";";


    public String getId() {
        return _id;
    }

    public void setId(String id) {
        _id = id;
    }

    public AbstractModel() {
    }

    /**
     * Reads nothing; each subclass reads its own columns from the cursor.
     */
    public AbstractModel(Cursor cursor) {

    }


    public static Gson getGson() {
        return new GsonBuilder().serializeNulls().create();
    }

    /**
     * Deletes by the row URI built from _id, and returns true only when the resolver reports one
     * or more deleted rows.
     */
    public boolean delete(Context context) {
        Uri url = AbstractProvider.getUriWithId(getTableName(), getId());
        Log.i("article", "url of row to delete: " + url.toString());
        return context.getContentResolver().delete(url, null, null) > 0 ? true : false;

    }

    /**
     * With _id set, the row URI is returned even if the update changed no rows. Without _id, a
     * non-null server id goes through the serverId lookup. With neither, update fails on the null
     * _id, so a new row is inserted.
     */
    public Uri save(Context context) {
        if (this.getId() != null) {
            update(context);
            return AbstractProvider.getUriWithId(getTableName(), this._id);
        } else {
            if (getModelServerId() != null) {
                return this.save(context, this.getModelServerId());
            } else {
                if (!this.update(context))
                    return this.insert(context);
                else {
                    return AbstractProvider.getUriWithId(getTableName(), this._id);
                }
            }
        }
    }

    /**
     * Skips the serverId lookup, so a model without _id is always inserted.
     */
    public Uri saveLocal(Context context) {
        if (this.getId() != null) { // if model has Id --> update
            update(context);
            return AbstractProvider.getUriWithId(getTableName(), this._id);
        } else {
            return this.insert(context);
        }
    }

    /**
     * For example, a returned URI whose last segment is 15 sets _id to 15. A null URI leaves _id
     * unchanged and is returned as null.
     */
    protected Uri insert(Context context) {

        ContentValues contentValues = getContentValues();
        Uri newRowUri = context.getContentResolver().insert(AbstractProvider.getUri(getTableName()), contentValues);

        // get generated object id
        if (newRowUri != null)
            this._id = newRowUri.getLastPathSegment();
        return newRowUri;
    }

    protected Uri save(Context context, String modelId) {
        if (!update(context, modelId))
            return this.insert(context);
        else
            return AbstractProvider.getUriWithId(getTableName(), this._id);
    }

    /**
     * A null _id gives false, and so does any exception from the provider, which is printed.
     */
    public boolean update(Context context) {

        if (this.getId() != null) {
            try {
                ContentValues contentValues = getContentValues();
                int rowsUpdated = context.getContentResolver().update(
                        AbstractProvider.getUriWithId(getTableName(), this._id), contentValues, null, null);
                return rowsUpdated > 0 ? true : false;
            } catch (Exception e) {

                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * Sets _id from the first row whose serverId equals modelId, so the delegated update targets
     * that row; _id stays set even if that update changes nothing. The cursor is closed on both
     * branches, and a null cursor or no match yields false.
     */
    protected boolean update(Context context, String modelId) {
        Uri tableUri = AbstractProvider.getUri(getTableName());
        Cursor cursor = context.getContentResolver().query(tableUri, new String[]{"_id"},
                "serverId = ?", new String[]{modelId}, null);
        if (cursor != null)
            if (cursor.moveToFirst()) {

                this._id = cursor.getString(cursor.getColumnIndex("_id"));
                cursor.close();
                return this.update(context);
            } else {
                cursor.close();
            }
        return false;
    }

    public abstract ContentValues getContentValues();

    public abstract String getTableName();

    public abstract String getModelServerId();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
    }

    protected AbstractModel(Parcel in) {
        this._id = in.readString();
    }


    /**
     * Unlike getGson, this builder also skips non-static inner classes.
     */
    public static GsonBuilder getGsonBuilder() {

        return new GsonBuilder().serializeNulls().disableInnerClassSerialization();
    }

    public String toJsonToken() {
        return getGson().toJson(this);
    }

    /**
     * Parses a JSON array into an array of T and wraps it in a fixed-size list backed by that
     * array.
     */
    public static final <T> List<T> getList(Class<T[]> clazz, String json) {
        T[] arr = new Gson().fromJson(json, clazz);
        return Arrays.asList(arr);
    }


}
