/*
 * Generic base for table-bound readers that query through the app's content provider. Subclasses
 * supply the table name and a mapper from a positioned cursor row to a model. Each query builds a
 * Uri with AbstractProvider, runs it on the ContentResolver of the shared context, maps rows in
 * cursor order, and closes the cursor before returning. The context field must be set, which
 * subclass getInstance methods do, before any method here is called.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.model.AbstractModel;

import java.util.ArrayList;

public abstract class AbstractHandler<T extends AbstractModel> implements IHandler {
    /**
     * Assigned by subclass getInstance methods on each call, so every query uses the most recently
     * supplied context.
     */
    protected Context context;
    abstract public String getTableName();

    @Override
    public ArrayList<T> getAllData(String params, String[] args) {
        Uri uri = AbstractProvider.getUri(getTableName());
        Cursor c = context.getContentResolver().query(uri, null, params, args, "_id ASC");

        ArrayList<T> temp = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            temp.add(newModelInstance(c));
        }

        c.close();
        return temp;
    }

    @Override
    public ArrayList<T> getAllData(String params, String[] args, String sort) {
        Uri uri = AbstractProvider.getUri(getTableName());
        Cursor c = context.getContentResolver().query(uri, null, params, args, sort);

        ArrayList<T> temp = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            temp.add(newModelInstance(c));
        }

        c.close();
        return temp;
    }

    @Override
    public T getDataByID(String ID) {
        Uri uri = AbstractProvider.getUriWithId(getTableName(), ID);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        T data = null;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                data = newModelInstance(cursor);
                cursor.close();
            } else {
                cursor.close();
            }
        }

        return data;
    }

    @Override
    public T getLastRecord() {
        Uri uri = AbstractProvider.getUri(getTableName());
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, "_id ASC");
        T data = null;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (!cursor.isLast()) {
                    cursor.moveToNext();
                }
                data = newModelInstance(cursor);
                cursor.close();
            } else {
                cursor.close();
            }
        }

        return data;
    }

    @Override
    public ArrayList<T> getData(String params, String[] args, int limit, int offset) {
        return getData(params, args, limit, offset, "_id ASC");
    }

    @Override
    public ArrayList<T> getData(String params, String[] args, int limit, int offset, String condition) {
        Uri uri = AbstractProvider.getUri(getTableName());
        Cursor c = context.getContentResolver().query(uri, null, params, args, condition);

        ArrayList<T> list = new ArrayList<>();
        if (c.moveToPosition(offset)) {
            do {
                list.add(newModelInstance(c));
            } while (c.moveToNext() && c.getPosition() < offset + limit);
        }

        c.close();
        return list;
    }

    @Override
    public int getDataCount(String conditions, String[] args) {
        Uri uri = AbstractProvider.getUri(getTableName());
        Cursor c = context.getContentResolver().query(uri, null, conditions, args, "_id ASC");
        // The count comes from the cursor, so the whole matching query runs just to count it.
        int count = c.getCount();
        c.close();
        return count;
    }


    @Override
    public T getData(String params, String[] args) {
        Uri uri = AbstractProvider.getUri(getTableName());
        Cursor cursor = context.getContentResolver().query(uri, null, params, args, "_id ASC");

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                T data = newModelInstance(cursor);
                cursor.close();
                return data;
            } else {
                cursor.close();
            }
        }

        return null;
    }

    @Override
    public T getDataByServerID(String serverId) {
        // Looks the row up by its server id through a dedicated provider Uri, not by a selection
        // string.
        Uri uri = AbstractProvider.getUriWithServerId(getTableName(), serverId);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                T data = newModelInstance(cursor);
                cursor.close();
                return data;
            } else {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Receives a cursor already positioned on a row. Callers read one row per call and advance the
     * cursor themselves.
     */
    public abstract T newModelInstance(Cursor c);

    @Override
    public void deleteAll() {
        Uri uri = AbstractProvider.getUri(getTableName());
        // A null selection deletes every row in the table.
        context.getContentResolver().delete(uri, null, null);
    }


}
