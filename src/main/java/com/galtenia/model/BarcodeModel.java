/*
 * Stores a document id, an int type and a user id as one row of the Barcode table, in the columns
 * docId, type and user. Its server id is null, so AbstractModel.save inserts a new row unless _id
 * is already set.
 */
package com.galtenia.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

public class BarcodeModel extends AbstractModel {

    private String docId;
    private int type;
    private String userId;

    public void setDocId(String id) {
        this.docId = id;
    }

    public String getDocId() {
        return this.docId;
    }

    /**
     * Strips every dot; for example, 12.34.5 becomes 12345. docId must be non-null.
     */
    public String getDocIdWithoutDot() {
        return this.docId.replace(".", "");
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public BarcodeModel() {
    }

    /**
     * Expects _id, docId, type and user columns. It calls the no-argument base constructor.
     */
    public BarcodeModel(Cursor c) {
        this._id = c.getString(c.getColumnIndex("_id"));
        this.docId = c.getString(c.getColumnIndex("docId"));
        this.type = c.getInt(c.getColumnIndex("type"));
        this.userId = c.getString(c.getColumnIndex("user"));
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("docId", this.docId);
        contentValues.put("type", this.type);
        contentValues.put("user", this.userId);
        return contentValues;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base writes _id first, then these three follow in the order the Parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(this.docId);
        dest.writeInt(this.type);
        dest.writeString(this.userId);
    }

    protected BarcodeModel(Parcel in) {
        super(in);
        this.docId = in.readString();
        this.type = in.readInt();
        this.userId = in.readString();
    }

    public static final Creator<BarcodeModel> CREATOR = new Creator<BarcodeModel>() {
        public BarcodeModel createFromParcel(Parcel source) {
            return new BarcodeModel(source);
        }

        public BarcodeModel[] newArray(int size) {
            return new BarcodeModel[size];
        }
    };

    @Override
    public String getTableName() {
        return "Barcode";
    }

    @Override
    public String getModelServerId() {
        return null;
    }

}
