/*
 * Declares the read and delete operations a data handler offers over AbstractModel rows: filtered
 * lists with optional ordering, a single row, lookups by id and by server id, offset-and-limit
 * pages, a row count, the last record and deleting everything.
 */
package com.galtenia.database.datahandler;

import com.galtenia.model.AbstractModel;

import java.util.ArrayList;

public interface IHandler {

	ArrayList<? extends AbstractModel> getAllData(String whereClause,
			String[] whereArgs);

	ArrayList<? extends AbstractModel> getAllData(String whereClause,
												  String[] whereArgs, String orderBy);
	
	<T extends AbstractModel> T getData(String whereClause,
			String[] whereArgs);

	AbstractModel getDataByID(String id);

	AbstractModel getDataByServerID(String id);

	ArrayList<? extends AbstractModel> getData(String whereClause,
			String[] whereArgs, int offset, int limit);

	ArrayList<? extends AbstractModel> getData(String selection, String[] selectionArgs, int offset, int limit, String orderBy);

	int getDataCount(String whereClause,
			String[] whereArgs);

	AbstractModel getLastRecord();

	void deleteAll();
}
