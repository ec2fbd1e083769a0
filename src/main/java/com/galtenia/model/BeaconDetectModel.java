/*
 * Holds one beacon sighting record and moves it between three forms: a row of the BeaconDetect
 * table, a Parcel, and a fresh record built from a ZalvaNia object. Rows are written by
 * getContentValues and read back by the Cursor constructor. Parcels are written by writeToParcel
 * and read back through CREATOR and the Parcel constructor. The same nine fields travel through
 * each form, so the column keys, and the parcel order, must stay matched between the writer and
 * the reader of each pair.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalvania.sdk.ZalvaNia;

public class BeaconDetectModel extends AbstractModel {
    private String uuid;
    private String deviceid;
    private long end;
    private long lastUpdate;
    private int major;
    private int minor;
    private long start;
    private int status;
    /**
     * Starts at 0, and the ZalvaNia constructor never sets it, so a record built that way stores
     * userid 0 until setUserid is called.
     */
    private int userid = 0;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getEnd() {
        return end;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMajor() {
        return major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getMinor() {
        return minor;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getStart() {
        return start;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getUserid() {
        return userid;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The uuid field is stored under the column key beaconuuid, not uuid; the Cursor
        // constructor reads that same key, so a rename must change both places.
        values.put("beaconuuid", uuid);
        values.put("deviceid", deviceid);
        values.put("end", end);
        values.put("lastupdate", lastUpdate);
        values.put("major", major);
        values.put("minor", minor);
        values.put("start", start);
        values.put("status", status);
        values.put("userid", userid);
        return values;
    }

    @Override
    public String getTableName() {
        return "BeaconDetect";
    }

    @Override
    public String getModelServerId() {
        // Returns null: these records carry no server id.
        return null;
    }

    public BeaconDetectModel() {
    }

    /**
     * Expects the cursor to be on a row that holds _id plus every column written by
     * getContentValues. Each value is looked up by column name, so the column order of the query
     * does not matter.
     */
    public BeaconDetectModel(Cursor cursor) {
        _id = cursor.getString(cursor.getColumnIndex("_id"));
        uuid = cursor.getString(cursor.getColumnIndex("beaconuuid"));
        deviceid = cursor.getString(cursor.getColumnIndex("deviceid"));
        end = cursor.getLong(cursor.getColumnIndex("end"));
        lastUpdate = cursor.getLong(cursor.getColumnIndex("lastupdate"));
        major = cursor.getInt(cursor.getColumnIndex("major"));
        minor = cursor.getInt(cursor.getColumnIndex("minor"));
        start = cursor.getLong(cursor.getColumnIndex("start"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        userid = cursor.getInt(cursor.getColumnIndex("userid"));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first, to match the super(in) call that the Parcel
        // constructor makes before its own reads. The fields after it follow the same order as
        // those reads, so a field added here must be read at the same position there.
        super.writeToParcel(dest, flags);
        dest.writeString(uuid);
        dest.writeString(deviceid);
        dest.writeLong(end);
        dest.writeLong(lastUpdate);
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeLong(start);
        dest.writeInt(status);
        dest.writeInt(userid);

    }


    protected BeaconDetectModel(Parcel in) {
        super(in);
        uuid = in.readString();
        deviceid = in.readString();
        end = in.readLong();
        lastUpdate = in.readLong();
        major = in.readInt();
        minor = in.readInt();
        start = in.readLong();
        status = in.readInt();
        userid = in.readInt();
    }

    /**
     * Copies uuid, major and minor from the given object and stamps lastUpdate with the current
     * time in milliseconds. deviceid stays null, and start, end and status stay 0.
     */
    public BeaconDetectModel(ZalvaNia zalvaNia) {
        uuid = zalvaNia.getUuid();
        lastUpdate = System.currentTimeMillis();
        major = zalvaNia.getMajor();
        minor = zalvaNia.getMinor();
    }


    /**
     * Lets Android rebuild parcelled instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<BeaconDetectModel> CREATOR = new Parcelable.Creator<BeaconDetectModel>() {
        @Override
        public BeaconDetectModel createFromParcel(Parcel in) {
            return new BeaconDetectModel(in);
        }

        @Override
        public BeaconDetectModel[] newArray(int size) {
            return new BeaconDetectModel[size];
        }
    };
}
