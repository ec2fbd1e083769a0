/*
 * Holds one beacon definition and keeps it in the Beacon table: its server id, uuid, major and
 * minor numbers, message, and location details. Rows go out through getContentValues and come back
 * through the Cursor constructor, which still works when the mall_id column is missing. Parcels
 * carry the same thirteen fields in one fixed order. insertOrUpdate looks up a stored row by
 * server id, adopts that row's local id, and then calls save.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.galtenia.contentproviders.AbstractProvider;

public class BeaconModel extends AbstractModel {

	@SerializedName("id")
	private int serverId;
	/**
	 * Public, unlike the other fields, and also read through getMallId; it is the last field
	 * written to and read from a Parcel.
	 */
	public String mall_id;
	private long created_date;
	/**
	 * Goes into the table as a boolean through ContentValues and is read back as an int, where any
	 * non-zero value means true. In a Parcel it travels as a single byte, 1 or 0.
	 */
	private boolean is_exit;
	private String location;
	private int major;
	private String message;
	private int minor;
	private String name;
	private int outlet_id;
	private String status;
	private long updated_date;
	private String uuid;

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public String getUuid() {
		return uuid;
	}

    public String getMallId() {
        return mall_id;
    }

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();

		values.put("serverId", serverId);
		values.put("created_date", created_date);
		values.put("is_exit", is_exit);
		values.put("location", location);
		values.put("major", major);
		values.put("message", message);
		values.put("minor", minor);
		values.put("name", name);
		values.put("outlet_id", outlet_id);
		values.put("status", status);
		values.put("updated_date", updated_date);
		values.put("uuid", uuid);
        values.put("mall_id", mall_id);
		return values;
	}

	@Override
	public String getTableName() {
		return "Beacon";
	}

	@Override
	public String getModelServerId() {
		// Returns the server id as text, so 17 becomes "17", and an id that was never filled gives
		// "0".
		return String.format("%s", serverId);
	}

	/**
	 * Reads after the parent's fields, in exactly the order that writeToParcel writes, with
	 * mall_id last.
	 */
	protected BeaconModel(Parcel in) {
		super(in);
		serverId = in.readInt();
		created_date = in.readLong();
		is_exit = in.readByte() != 0;
		location = in.readString();
		major = in.readInt();
		message = in.readString();
		minor = in.readInt();
		name = in.readString();
		outlet_id = in.readInt();
		status = in.readString();
		updated_date = in.readLong();
		uuid = in.readString();
        mall_id = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(serverId);
		dest.writeLong(created_date);
		dest.writeByte((byte) (is_exit ? 1 : 0));
		dest.writeString(location);
		dest.writeInt(major);
		dest.writeString(message);
		dest.writeInt(minor);
		dest.writeString(name);
		dest.writeInt(outlet_id);
		dest.writeString(status);
		dest.writeLong(updated_date);
		dest.writeString(uuid);
        dest.writeString(mall_id);
	}

	/**
	 * Lets Android rebuild parcelled beacons through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<BeaconModel> CREATOR = new Parcelable.Creator<BeaconModel>() {
		@Override
		public BeaconModel createFromParcel(Parcel in) {
			return new BeaconModel(in);
		}

		@Override
		public BeaconModel[] newArray(int size) {
			return new BeaconModel[size];
		}
	};

	public BeaconModel() {
	}

	/**
	 * Each value is looked up by column name on the cursor's current row.
	 */
	public BeaconModel(Cursor cursor) {
		_id = cursor.getString(cursor.getColumnIndex("_id"));
		serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
		created_date = cursor.getLong(cursor.getColumnIndex("created_date"));
		is_exit = cursor.getInt(cursor.getColumnIndex("is_exit")) != 0;
        location = cursor.getString(cursor.getColumnIndex("location"));
        major = cursor.getInt(cursor.getColumnIndex("major"));
        message = cursor.getString(cursor.getColumnIndex("message"));
        minor = cursor.getInt(cursor.getColumnIndex("minor"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        outlet_id = cursor.getInt(cursor.getColumnIndex("outlet_id"));
        status = cursor.getString(cursor.getColumnIndex("status"));
        updated_date = cursor.getLong(cursor.getColumnIndex("updated_date"));
        uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        // Older tables may lack the mall_id column
        if(cursor.getColumnIndex("mall_id") != -1){
            mall_id = cursor.getString(cursor.getColumnIndex("mall_id"));
        }
        else{
            // When the column is absent, mall_id is set to the string "0" rather than left null.
            mall_id = "0";
        }
	}

    /**
     * Finds stored rows whose serverId equals this object's value. If any exist, the first one's
     * _id is copied here before save runs; otherwise the id is left unchanged. The cursor is
     * closed even when save throws, and true is returned whenever the method completes.
     */
    public boolean insertOrUpdate(Context context){
        Uri uri = AbstractProvider.getUri(this.getTableName());
        Cursor cursor = context.getContentResolver().query(uri, null, String.format("%s=?", "serverId"), new String[]{ String.valueOf(this.serverId) }, null);
        try{
            if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                final BeaconModel insertedModel = new BeaconModel(cursor);
                setId(insertedModel.getId());
            }
            save(context);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }
}
