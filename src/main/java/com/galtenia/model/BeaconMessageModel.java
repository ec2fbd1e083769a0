/*
 * Holds one beacon message with its server id and keeps it in the BeaconMessage table. Rows are
 * read back through the Cursor constructor and written through getContentValues. insertOrUpdate
 * ties these together: it finds a stored row with the same server id, takes over that row's local
 * id, and then calls save. Instances also travel as Parcels, and writeToParcel and the Parcel
 * constructor keep the same field order.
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

public class BeaconMessageModel extends AbstractModel {

    /**
     * Gson fills this from the JSON key id; in the table it is stored and queried under the column
     * serverId.
     */
    @SerializedName("id")
    private int serverId;
    private String content;
    private long created_date;
    private long end;
    private long start;
    private String status;
    private long updated_date;

    public int getMessageId() {
        return serverId;
    }

    public String getStatus() {
        return status;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getContent() {
        return content;
    }

    public BeaconMessageModel() {
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("serverId", serverId);
        values.put("content", content);
        values.put("created_date", created_date);
        values.put("end", end);
        values.put("start", start);
        values.put("status", status);
        values.put("updated_date", updated_date);
        return values;
    }

    /**
     * Queries the table for rows where serverId equals this object's value; for example, serverId
     * 42 gives the selection serverId=? with the argument "42". If at least one row matches, the
     * first row's _id is copied onto this object before save is called; with no match the id is
     * left as it was. The cursor is closed in the finally block even if save throws, and the
     * method returns true whenever it completes.
     */
    public boolean insertOrUpdate(Context context) {
        Uri uri = AbstractProvider.getUri(this.getTableName());
        Cursor cursor = context.getContentResolver().query(uri, null, String.format("%s=?", "serverId"), new String[]{ String.valueOf(this.serverId) }, null);
        try{
            if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
                final BeaconMessageModel insertedModel = new BeaconMessageModel(cursor);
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

    @Override
    public String getTableName() {
        return "BeaconMessage";
    }

    @Override
    public String getModelServerId() {
        // Formats the int as text, so an unset id gives "0".
        return String.format("%s",serverId);
    }

    protected BeaconMessageModel(Parcel in) {
        super(in);
        serverId = in.readInt();
        content = in.readString();
        created_date = in.readLong();
        end = in.readLong();
        start = in.readLong();
        status = in.readString();
        updated_date = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, matching super(in) in the Parcel constructor. The
        // remaining writes must keep the same order as the reads there.
        super.writeToParcel(dest, flags);
        dest.writeInt(serverId);
        dest.writeString(content);
        dest.writeLong(created_date);
        dest.writeLong(end);
        dest.writeLong(start);
        dest.writeString(status);
        dest.writeLong(updated_date);
    }

    public static final Parcelable.Creator<BeaconMessageModel> CREATOR = new Parcelable.Creator<BeaconMessageModel>() {
        @Override
        public BeaconMessageModel createFromParcel(Parcel in) {
            return new BeaconMessageModel(in);
        }

        @Override
        public BeaconMessageModel[] newArray(int size) {
            return new BeaconMessageModel[size];
        }
    };

    /**
     * Reads every column by name from the cursor's current row, including the local _id.
     */
    public BeaconMessageModel(Cursor cursor) {
        _id = cursor.getString(cursor.getColumnIndex("_id"));
        serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        created_date = cursor.getLong(cursor.getColumnIndex("created_date"));
        end = cursor.getLong(cursor.getColumnIndex("end"));
        start = cursor.getLong(cursor.getColumnIndex("start"));
        status = cursor.getString(cursor.getColumnIndex("status"));
        updated_date = cursor.getLong(cursor.getColumnIndex("updated_date"));
    }
}
