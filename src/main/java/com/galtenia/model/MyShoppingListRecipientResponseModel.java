/*
 * One recipient entry, filled by Gson from JSON keys such as recipient_id and server_id, or set
 * through setters. It implements Parcelable, writing six fields in a fixed order that the
 * protected constructor reads back in the same sequence. The int state doubles as a boolean:
 * isFinish is true only for 1, and setFinished stores 1 or 0.
 */
package com.galtenia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One recipient line of a shopping list item. State 1 means bought (finished), 0 pending.
 */
public class MyShoppingListRecipientResponseModel implements Parcelable {

    /**
     * Read as a long from JSON; 0 when the key is absent, because Gson leaves primitive fields at
     * their default.
     */
    @SerializedName("recipient_id")
    private long recipientId;
    @SerializedName("recipient_name")
    private String recipientName;
    @SerializedName("notes")
    private String notes;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("state")
    private int state;
    /**
     * Field and accessor use the spelling serverid, while the JSON key is server_id.
     */
    @SerializedName("server_id")
    private String serverid;

    public MyShoppingListRecipientResponseModel() {
    }

    protected MyShoppingListRecipientResponseModel(Parcel in) {
        // Order must match writeToParcel: id, name, notes, quantity, state, server id.
        recipientId = in.readLong();
        recipientName = in.readString();
        notes = in.readString();
        quantity = in.readInt();
        state = in.readInt();
        serverid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(recipientId);
        dest.writeString(recipientName);
        dest.writeString(notes);
        dest.writeInt(quantity);
        dest.writeInt(state);
        dest.writeString(serverid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyShoppingListRecipientResponseModel> CREATOR = new Creator<MyShoppingListRecipientResponseModel>() {
        @Override
        public MyShoppingListRecipientResponseModel createFromParcel(Parcel in) {
            return new MyShoppingListRecipientResponseModel(in);
        }

        @Override
        public MyShoppingListRecipientResponseModel[] newArray(int size) {
            return new MyShoppingListRecipientResponseModel[size];
        }
    };

    public long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(long recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Any int is accepted; values other than 0 and 1 read as not finished.
        this.state = state;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public boolean isFinish() {
        // Only 1 is finished; 0, or any other number, returns false.
        return state == 1;
    }

    public void setFinished(boolean finished) {
        // Overwrites the state with 1 or 0, dropping any other stored value.
        this.state = finished ? 1 : 0;
    }
}
