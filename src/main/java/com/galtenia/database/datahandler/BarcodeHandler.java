/*
 * Barcode table access through a shared singleton. It also checks whether a document id is already
 * known, either as a barcode stored for a user or as an eTRS ticket.
 */
package com.galtenia.database.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.model.BarcodeModel;
import com.galtenia.model.EtrsTicketModel;

import java.util.ArrayList;

public class BarcodeHandler extends AbstractHandler<BarcodeModel> {
	private static BarcodeHandler handler;

	private BarcodeHandler() {
	}

	public static BarcodeHandler getInstance(Context context) {
		if (handler == null)
			handler = new BarcodeHandler();
		handler.context = context;
		return handler;
	}

	@Override
	public BarcodeModel newModelInstance(Cursor cursor) {
		return new BarcodeModel(cursor);
	}

	public ArrayList<BarcodeModel> getAllBarcodeForUser(String userId) {
		String selection = "user=?";

		return getAllData(selection, new String[] { userId });
	}

	public boolean isBarcodeExists(String userId, String docId) {
		boolean found = false;
		ArrayList<BarcodeModel> barcodeModels = getAllBarcodeForUser(userId);
		for (BarcodeModel model : barcodeModels) {
			if (model.getDocId().equals(docId)) {
				found = true;
				break;
			}
		}

		// Runs whether or not a barcode matched. The ticket list belongs to the user id stored in
		// preferences, not to the userId argument, and any ticket with the same document id makes
		// the result true.
		ArrayList<EtrsTicketModel> etrsTicketModels = EtrsTicketHandler
				.getInstance(handler.context).getAllTicket();
		for (EtrsTicketModel model : etrsTicketModels) {
			if (model.getDocID().equals(docId))
				return true;
		}
		return found;
	}

	@Override
	public String getTableName() {
		return "Barcode";
	}
}
