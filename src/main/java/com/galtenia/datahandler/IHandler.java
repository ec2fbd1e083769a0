/*
 * Declares the data-access operations a handler offers over model rows: fetch by local id, server
 * id or selection, count, page by offset and row count with optional ordering, read the last
 * record, and delete everything.
 */
package com.galtenia.datahandler;

import com.galtenia.model.AbstractModel;

import java.util.ArrayList;

public interface IHandler {
	
	AbstractModel getLastRecord();
	AbstractModel getDataByID(String _id);
	void deleteAll();
	ArrayList<? extends AbstractModel> getAllData(String selection, String[] selectionArgs);
	ArrayList<? extends AbstractModel> getAllData(String selection, String[] selectionArgs, String orderBy);
	<T extends AbstractModel> T getData(String selection, String[] selectionArgs);
	AbstractModel getDataByServerID(String serverID);
	int getDataCount(String selection, String[] selectionArgs);
	ArrayList<? extends  AbstractModel> getData(String selection, String[] selectionArgs, int offset, int numberOfRows);
	ArrayList<? extends  AbstractModel> getData(String selection, String[] selectionArgs, int offset, int numberOfRows, String orderBy);
	
}
