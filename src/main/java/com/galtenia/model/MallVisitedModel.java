/*
 * Records one mall visit (start and end times, mall id, user id, status) as a database row,
 * ContentValues and a Parcel. The Cursor constructor reads rows back and sets _id directly.
 * writeToParcel and the Parcel constructor must keep the same field order. The model has no server
 * id, so getModelServerId returns null.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.galtenia.database.fields.MallVisitedField;

public class MallVisitedModel extends AbstractModel implements Parcelable{

    private long start;
    private long end;
    private int mallid;
    private int userid;
    private int status;


    @Override
    public String getModelServerId() {
        return null;
    }

    @Override
    public String getTableName() {
        return MallVisitedField.TABLE_NAME;
    }

    public void setStart(long start) { this.start = start; }
    public long getStart() { return start; }

    public void setEnd(long end) { this.end = end; }
    public long getEnd() { return end; }

    public void setMallid(int mallid) { this.mallid = mallid; }
    public int getMallid() { return mallid; }

    public void setUserid(int userid) { this.userid = userid; }
    public int getUserid() { return userid; }

    public void setStatus(int status) { this.status = status; }
    public int getStatus() { return this.status; }

    public MallVisitedModel(){
        super();
    }

    /**
     * Calls the no-argument super constructor and assigns _id straight from the cursor. It then
     * reads each column by the MallVisitedField names that getContentValues writes.
     */
    public MallVisitedModel(Cursor c) {
        super();
        this._id = c.getString(c.getColumnIndex("_id"));
        this.start = c.getLong(c.getColumnIndex(MallVisitedField.START));
        this.end = c.getLong(c.getColumnIndex(MallVisitedField.END));
        this.mallid = c.getInt(c.getColumnIndex(MallVisitedField.MALL_ID));
        this.userid = c.getInt(c.getColumnIndex(MallVisitedField.USER_ID));
        this.status = c.getInt(c.getColumnIndex(MallVisitedField.STATUS));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields first, then the five fields in the order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeInt(mallid);
        dest.writeInt(userid);
        dest.writeInt(status);
    }

    protected MallVisitedModel(Parcel in) {
        super(in);
        this.start = in.readLong();
        this.end = in.readLong();
        this.mallid = in.readInt();
        this.userid = in.readInt();
        this.status = in.readInt();
    }

    /**
     * Android uses this to rebuild visits through the protected Parcel constructor.
     */
    public static final Creator<MallVisitedModel> CREATOR = new Creator<MallVisitedModel>() {
        @Override
        public MallVisitedModel createFromParcel(Parcel in) {
            return new MallVisitedModel(in);
        }

        @Override
        public MallVisitedModel[] newArray(int size) {
            return new MallVisitedModel[size];
        }
    };

    @Override
    public ContentValues getContentValues() {
        // Puts all five visit fields; the row id is not part of these values.
        ContentValues values = new ContentValues();
        values.put(MallVisitedField.START, start);
        values.put(MallVisitedField.END, end);
        values.put(MallVisitedField.MALL_ID, mallid);
        values.put(MallVisitedField.USER_ID, userid);
        values.put(MallVisitedField.STATUS, status);

        return values;
    }
}
