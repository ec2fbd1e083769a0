/*
 * Serves every table of GalteniaDatabase through one provider, with the table named by the first
 * path segment. selection() and selectionArgs() turn a uri's extra segments into a leading "column
 * = ?" condition, which query, delete and update join to the caller's selection; insert ignores
 * them. Calls that change rows notify observers of the uri, and query registers its cursor for
 * those notifications.
 */
package com.galtenia.contentproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galtenia.database.databasehelper.GalteniaDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's content provider over GalteniaDatabase. Every table is reached by name:
 * content://AUTHORITY/table for the whole table, content://AUTHORITY/table/_id for one row by its
 * local id and content://AUTHORITY/table/serverId/value for the rows with that server id.
 * The authority is the one the sync code (SyncUtils) asks for.
 */
public class AbstractProvider extends ContentProvider {

	public static final String AUTHORITY = "com.galtenia.galtenia.public";
	/**
	 * The column matched by a three-segment uri, and also the literal middle segment
	 * getUriWithServerId writes.
	 */
	private static final String SERVER_ID = "serverId";

	public static Uri getUri(String tableName) {
		return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(tableName).build();
	}

	public static Uri getUriWithId(String tableName, String id) {
		return getUri(tableName).buildUpon().appendPath(id).build();
	}

	public static Uri getUriWithServerId(String tableName, String serverId) {
		return getUri(tableName).buildUpon().appendPath(SERVER_ID).appendPath(serverId).build();
	}

	@Override
	public boolean onCreate() {
		GalteniaDatabase.init(getContext());
		return true;
	}

	private SQLiteDatabase database() {
		return GalteniaDatabase.getInstance().getWritableDatabase();
	}

	/** The row the uri names, if any, added to the caller's selection; its value goes first in the arguments. */
	private static String selection(Uri uri, String selection) {
		List<String> segments = uri.getPathSegments();
		// Example: "receipt/7" has two segments, giving "_id = ?"; "receipt/serverId/42" has
		// three, giving "serverId = ?"; a bare table keeps the caller's selection. The caller's
		// part is bracketed so an OR inside it cannot widen the row condition.
		String column = segments.size() == 2 ? BaseColumns._ID : segments.size() == 3 ? SERVER_ID : null;
		if (column == null) {
			return selection;
		}
		return column + " = ?" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
	}

	private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
		List<String> segments = uri.getPathSegments();
		// In both row forms the last segment is the value, e.g. "42", and it must lead because its
		// "?" comes first in the built selection.
		if (segments.size() < 2) {
			return selectionArgs;
		}
		List<String> args = new ArrayList<>();
		args.add(uri.getLastPathSegment());
		if (selectionArgs != null) {
			args.addAll(Arrays.asList(selectionArgs));
		}
		return args.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No GROUP BY or HAVING is applied.
		Cursor cursor = database().query(uri.getPathSegments().get(0), projection, selection(uri, selection),
				selectionArgs(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Only the two-segment _id form counts as one item; a serverId uri reports a dir type,
		// e.g. vnd.android.cursor.dir/com.galtenia.galtenia.public.receipt, matching its possibly
		// several rows.
		return (uri.getPathSegments().size() == 2 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
				+ AUTHORITY + "." + uri.getPathSegments().get(0);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(0);
		// SQLiteDatabase.insert returns -1 on failure, which yields null and no notification; on
		// success the new uri is table/rowId, whatever path the caller used.
		long id = database().insert(table, null, values);
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(getUri(table), id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = database().delete(uri.getPathSegments().get(0), selection(uri, selection), selectionArgs(uri, selectionArgs));
		// Observers are told only when rows actually changed, so a no-op delete triggers no
		// reload.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = database().update(uri.getPathSegments().get(0), values, selection(uri, selection), selectionArgs(uri, selectionArgs));
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
