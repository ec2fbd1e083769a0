/*
 * Maps one recipient between a database row, JSON through its Gson names, and a Parcel. The Cursor
 * constructor and getContentValues share column names, while the Parcel constructor and
 * writeToParcel share one field order.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RecipientModel extends AbstractModel {



    /**
     * Server id arrives under the JSON key "recipientId" and is kept as a string.
     */
    @SerializedName("recipientId")
	private String serverId;
	private long lastUpdate;
	private String recipientName;
	private int status;
	private String userId;

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getServerId() {
		return serverId;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}
	public String getRecipientName() {
		return recipientName;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
	//implements AbstractModel


    @Override
    public String getModelServerId() {
        // Renders serverId with "%s", so the result is always a string built from the field.
        return String.format("%s", serverId);
    }

    public RecipientModel() {}

    /**
     * Reads one row; the userId field comes from the column named "user", matching
     * getContentValues.
     */
    public RecipientModel(Cursor cursor) {
        this._id = cursor.getString(cursor.getColumnIndex("_id"));
        this.serverId =  cursor.getString(cursor.getColumnIndex("serverId"));
        this.lastUpdate =  cursor.getLong(cursor.getColumnIndex("lastUpdate"));
        this.recipientName =  cursor.getString(cursor.getColumnIndex("recipientName"));
        this.status =  cursor.getInt(cursor.getColumnIndex("status"));
        this.userId =  cursor.getString(cursor.getColumnIndex("user"));
    }

    /**
     * _id is not put here, so these values carry only the data columns.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("serverId", serverId);
        values.put("lastUpdate", lastUpdate);
        values.put("recipientName", recipientName);
        values.put("status", status);
        values.put("user", userId);
        return values;
    }

    @Override
    public String getTableName() {
        return "Recipient";
    }

    // Parcelable

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.serverId);
        dest.writeLong(this.lastUpdate);
        dest.writeString(this.recipientName);
        dest.writeInt(this.status);
        dest.writeString(this.userId);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; changing one side alone corrupts every
     * later field.
     */
    protected RecipientModel(Parcel in) {
        super(in);
        this.serverId = in.readString();
        this.lastUpdate = in.readLong();
        this.recipientName = in.readString();
        this.status = in.readInt();
        this.userId = in.readString();
    }
    public static final Parcelable.Creator<RecipientModel> CREATOR = new Parcelable.Creator<RecipientModel>() {
        @Override
        public RecipientModel createFromParcel(Parcel source) {
            return new RecipientModel(source);
        }

        @Override
        public RecipientModel[] newArray(int size) {
            return new RecipientModel[size];
        }
    };
}
