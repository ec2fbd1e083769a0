/*
 * Looks up group receipts in the table named GroupReceipt through the inherited getAllData, either
 * all groups tied to one ticket or a single group by its unique code. One instance is shared, and
 * its context is replaced on each getInstance call.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.model.GroupReceiptModel;

import java.util.ArrayList;

public class GroupReceiptHandler extends AbstractHandler<GroupReceiptModel> {

	private static GroupReceiptHandler handler;


	public static GroupReceiptHandler getInstance(Context context) {
		if (handler == null) {
			handler = new GroupReceiptHandler();
		}

		handler.context = context;
		return handler;
	}

	@Override
	public GroupReceiptModel newModelInstance(Cursor cursor) {
		return new GroupReceiptModel(cursor);
	}

	public ArrayList<GroupReceiptModel> getAllGroupReceiptFromTicket(String ticketId) {
		String whereClause = "etrsTicket =?";
		String[] whereArgs = new String[] {ticketId};
		return getAllData(whereClause, whereArgs);
	}


	public GroupReceiptModel getGroupReceiptFromUnique(String uniqueCode) {
		String whereClause = "groupUnique =?";
		String[] whereArgs = new String[] {uniqueCode};
		ArrayList<GroupReceiptModel> list = getAllData(whereClause, whereArgs);
		// Only the first matching row is returned, so duplicate codes resolve to whichever row
		// getAllData lists first; null means no match.
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public String getTableName() {
		return "GroupReceipt";
	}
}
