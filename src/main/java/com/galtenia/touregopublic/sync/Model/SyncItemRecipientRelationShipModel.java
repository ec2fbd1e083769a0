/*
 * Represents one link between an item and a person, carrying quantity, status, notes and
 * recommended outlets, built by Gson or from a local relation row. Server ids are read from JSON
 * but not written, so outgoing JSON carries only local ids. The Cursor constructor also queries
 * the Item table to copy that item's outletId into outlets. The nested enum converts status
 * between the JSON strings and the stored integers.
 */
package com.galtenia.touregopublic.sync.Model;

import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galtenia.database.databasehelper.GalteniaDatabase;

public class SyncItemRecipientRelationShipModel {

    @Expose
    @SerializedName("person_local_id")
    private String recipientId;

    /**
     * serialize=false means Gson reads this from incoming JSON but leaves it out of output.
     * saveUserDataSyncFromServer uses it to find the local person id.
     */
    @Expose(serialize = false)
    @SerializedName("person_server_id")
    private String personServerId;

    @Expose
    @SerializedName("item_local_id")
    private String itemId;

    @Expose(serialize = false)
    @SerializedName("item_server_id")
    private String itemServerId;

    @Expose
    @SerializedName("quantity")
    private int quantity;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("notes")
    private String notes;

    @Expose
    @SerializedName("recommend_outlets")
    private String outlets;

    @Expose
    @SerializedName("bought_qty")
    private int boughtQty;

    private int syncStatus;

    public SyncItemRecipientRelationShipModel() {

    }

    public SyncItemRecipientRelationShipModel(Cursor cursor) {

        setRecipientId(cursor.getString(cursor.getColumnIndex("person")));
        setItemId(cursor.getString(cursor.getColumnIndex("item")));
        setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
        // Converts the stored integer to the JSON string. Any value other than 1 becomes
        // "incomplete".
        setStatus(MyShoppingListItemStatus.getStatusByInt(cursor.getInt(cursor.getColumnIndex("status"))).toString());
        setNotes(cursor.getString(cursor.getColumnIndex("note")));

        String selectQuery = "SELECT * FROM Item WHERE itemID = ?;";
        // Reads from the shared GalteniaDatabase instance and binds the item id as a query
        // argument. When no Item row matches, outlets stays null.
        Cursor c = GalteniaDatabase.getInstance().getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(getItemId())});
        if (c != null) {
            if (c.moveToFirst()) {
                setOutlets(c.getString(c.getColumnIndex("outletId")));
            }
            // Only this secondary cursor is closed; the cursor passed in still belongs to the
            // caller.
            c.close();
        }

        // Rows built from the database always report a bought quantity of 0.
        setBoughtQty(0);

        setSyncStatus(cursor.getInt(cursor.getColumnIndex("sync_status")));

    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }


    public String getPersonServerId() {
        return personServerId;
    }

    public String getItemServerId() {
        return itemServerId;
    }

    public String getOutlets() {
        return outlets;
    }

    public void setOutlets(String outlets) {
        this.outlets = outlets;
    }

    public int getBoughtQty() {
        return boughtQty;
    }

    public void setBoughtQty(int boughtQty) {
        this.boughtQty = boughtQty;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Each constant pairs the string used in JSON with the integer stored locally.
     */
    public enum MyShoppingListItemStatus {

        COMPLETE("complete", 1),
        INCOMPLETE("incomplete", 0);

        private String stringVaue;
        private int intValue;

        MyShoppingListItemStatus(String stringVaue, int intValue) {
            this.stringVaue = stringVaue;
            this.intValue = intValue;
        }

        public int getIntValue() {
            return this.intValue;
        }

        /**
         * Returns the JSON string, which the Cursor constructor stores as status and
         * getStatusByString compares against.
         */
        @Override
        public String toString() {
            return this.stringVaue;
        }

        /**
         * Compares case-insensitively and falls back to INCOMPLETE. "Complete" gives COMPLETE (1),
         * while "done" or null gives INCOMPLETE (0).
         */
        public static MyShoppingListItemStatus getStatusByString(String status) {

            if (COMPLETE.toString().equalsIgnoreCase(status))
                return COMPLETE;

            if (INCOMPLETE.toString().equalsIgnoreCase(status))
                return INCOMPLETE;

            return INCOMPLETE;
        }

        /**
         * 1 gives COMPLETE, and every other value, such as 0 or 2, gives INCOMPLETE.
         */
        public static MyShoppingListItemStatus getStatusByInt(int status) {

            if (COMPLETE.getIntValue() == status)
                return COMPLETE;

            if (INCOMPLETE.getIntValue() == status)
                return INCOMPLETE;

            return INCOMPLETE;
        }
    }
}
