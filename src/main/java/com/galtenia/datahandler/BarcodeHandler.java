/*
 * Stores scanned barcode rows per user and checks whether a document id is already known. The
 * check looks at that user's barcodes and at ticket rows loaded through EtrsTicketHandler.
 */
package com.galtenia.datahandler;

import android.content.Context;
import android.database.Cursor;

import com.galtenia.model.BarcodeModel;
import com.galtenia.model.EtrsTicketModel;

import java.util.ArrayList;

public class BarcodeHandler extends AbstractHandler<BarcodeModel> {
    private static BarcodeHandler handler;

    private BarcodeHandler() {
    }

    /**
     * Returns the shared instance with its context replaced by this call's context.
     */
    public static BarcodeHandler getInstance(Context context) {
        if (handler == null) {
            handler = new BarcodeHandler();
        }
        handler.context = context;
        return handler;
    }

    @Override
    public String getTableName() {
        // Must match the Barcode table created in GalteniaDatabase.
        return "Barcode";
    }

    @Override
    public BarcodeModel newModelInstance(Cursor c) {
        return new BarcodeModel(c);
    }

    public ArrayList<BarcodeModel> getAllBarcodeForUser(String user) {
        return getAllData("user=?", new String[]{
                user
        });
    }

    /**
     * Returns true when docId equals the doc id of one of the user's barcodes or of any ticket.
     */
    public boolean isBarcodeExists(String user, String docId) {
        boolean isExists = false;

        ArrayList<BarcodeModel> tempList = getAllBarcodeForUser(user);
        for (BarcodeModel i : tempList) {
            if (i.getDocId().equals(docId)) {
                isExists = true;
                break;
            }
        }

        // This scan runs even after a barcode has already matched. Tickets are loaded with this
        // handler's context and are not filtered by user.
        ArrayList<EtrsTicketModel> ticketList = EtrsTicketHandler.getInstance(handler.context).getAllTicket();
        for (EtrsTicketModel i : ticketList) {
            if (i.getDocID().equals(docId)) {
                isExists = true;
                break;
            }
        }

        return isExists;
    }

}
