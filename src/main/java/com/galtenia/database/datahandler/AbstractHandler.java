/*
 * Generic read and delete layer over a content provider, one table per subclass. Each query builds
 * the table URI through AbstractProvider from getTableName and runs it on the ContentResolver of
 * the context field. It then turns each row into a model through newModelInstance, so a subclass
 * supplies only those two methods and a context. A null cursor yields an empty list, null or zero,
 * and each cursor that is returned is closed before the method ends.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.model.AbstractModel;

import java.util.ArrayList;

public abstract class AbstractHandler<T extends AbstractModel> implements IHandler {
	/**
	 * Set by each subclass's getInstance. Every query and delete here reads it, so a call made
	 * before it is set throws a NullPointerException.
	 */
	protected Context context;

	public abstract String getTableName();

	/**
	 * Called with the cursor already on the row to read. It must only read that row and must not
	 * move or close the cursor, because the callers here advance and close it.
	 */
	public abstract T newModelInstance(Cursor cursor);

	@Override
	public ArrayList<T> getAllData(String selection, String[] selectionArgs) {
		String tableName = getTableName();
		Uri targetUri = AbstractProvider.getUri(tableName);
		Cursor cursor = context.getContentResolver().query(targetUri, null,
				selection, selectionArgs, BaseColumns._ID + " ASC");
		ArrayList<T> list = new ArrayList<T>();
		if (cursor != null) {
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				T item = newModelInstance(cursor);
				list.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}

	@Override
	public ArrayList<T> getAllData(String selection, String[] selectionArgs,
			String sortOrder) {
		String tableName = getTableName();
		Uri targetUri = AbstractProvider.getUri(tableName);
		Cursor cursor = context.getContentResolver().query(targetUri, null,
				selection, selectionArgs, sortOrder);
		ArrayList<T> list = new ArrayList<T>();
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				T item = newModelInstance(cursor);
				list.add(item);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return list;
	}

	@Override
	public T getDataByID(String id) {
		String tableName = getTableName();
		// The row is chosen by the id carried in the URI rather than by a selection, and only the
		// first returned row is read.
		Uri targetUri = AbstractProvider.getUriWithId(tableName, id);
		Cursor cursor = context.getContentResolver().query(targetUri, null,
				null, null, null);
		T model = null;
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
				model = newModelInstance(cursor);
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return model;
	}
	
	
	@Override
	public T getLastRecord(){
		String tableName = getTableName();
		Uri targetUri = AbstractProvider.getUri(tableName);
		Cursor cursor = context.getContentResolver().query(targetUri, null, 
				null, null, BaseColumns._ID + " ASC");
		T model = null;
		if(cursor != null){
			int count = cursor.getCount();
			if(count > 0){
				// A fresh cursor sits before the first row, so stepping forward until isLast
				// leaves it on the highest _ID row under the ascending order. With a single row,
				// the first moveToNext lands on it.
				while(!cursor.isLast()){
					cursor.moveToNext();
				}
				
				model = newModelInstance(cursor);
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return model;
	}
	
	

	@Override
	public ArrayList<T> getData(String selection, String[] selectionArgs,
			int limit, int offset){

		return getData(selection, selectionArgs, limit, offset, BaseColumns._ID + " ASC");

	}
	
	@Override
	public ArrayList<T> getData(String selection, String[] selectionArgs,
			int limit, int offset, String sortBy) {
		String tableName = getTableName();
		Uri targetUri = AbstractProvider.getUri(tableName);
		Cursor cursor = context.getContentResolver().query(targetUri, null,
				selection, selectionArgs, sortBy);

		ArrayList<T> list = new ArrayList<T>();
		// read rows starting at offset until limit rows have been collected
		if (cursor != null && cursor.moveToPosition(offset)) {
			do {
				T item = newModelInstance(cursor);
				list.add(item);
			} while (cursor.moveToNext() && cursor.getPosition() < (offset + limit));
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	@Override
	public int getDataCount(String selection, String[] selectionArgs) {
		String tableName = getTableName();
		Uri targetUri = AbstractProvider.getUri(tableName);
		Cursor cursor = context.getContentResolver().query(targetUri, null,
				selection, selectionArgs, BaseColumns._ID + " ASC");
		int result = 0;
		if (cursor != null) {
			// Counts by running the whole query; the sort order plays no part in the count.
			result = cursor.getCount();
			cursor.close();
		}
		return result;
	}

	@Override
	public T getData(String selection, String[] selectionArgs) {
		String tableName = getTableName();
		Uri targetUri = AbstractProvider.getUri(tableName);
		Cursor cursor = context.getContentResolver().query(targetUri, null,
				selection, selectionArgs, BaseColumns._ID + " ASC");
		T model = null;
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				// When several rows match, only the one with the lowest _ID is returned.
				cursor.moveToFirst();
				model = newModelInstance(cursor);
				cursor.close();
			} else {
				cursor.close();
			}			
		}
		return model;
	}

	@Override
	public T getDataByServerID(String serverId) {
		String tableName = getTableName();
		Uri targetUri = AbstractProvider.getUriWithServerId(tableName, serverId);
		Cursor cursor = context.getContentResolver().query(targetUri, null,
				null, null, null);
		T model = null;
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
				model = newModelInstance(cursor);
				cursor.close();
			} else {
				cursor.close();
			}
		}
		return model;
	}

	@Override
	public void deleteAll() {
		String tableName = getTableName();
		Uri targetUri = AbstractProvider.getUri(tableName);
		// A null selection deletes every row the provider exposes for this table.
		context.getContentResolver().delete(targetUri, null, null);
	}
}
