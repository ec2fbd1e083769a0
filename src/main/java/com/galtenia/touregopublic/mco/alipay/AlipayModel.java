/*
 * Holds the four Alipay account values read from the account-check reply and carries them between
 * screens as a Parcelable. The activity fills the object through the setters and puts it in a
 * bundle. CREATOR rebuilds it on the receiving side from the same string order that writeToParcel
 * wrote.
 */
package com.galtenia.touregopublic.mco.alipay;

import android.os.Parcel;
import android.os.Parcelable;

public class AlipayModel implements Parcelable {
    private String outOrderNo;
    private String alipayUserId;
    private String alipayUserIdName;
    private String alipayUserLoginId;

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public String getAlipayUserId() {
        return alipayUserId;
    }

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }


    public String getAlipayUserIdName() {
        return alipayUserIdName;
    }

    public void setAlipayUserIdName(String alipayUserIdName) {
        this.alipayUserIdName = alipayUserIdName;
    }

    public String getAlipayUserLoginId() {
        return alipayUserLoginId;
    }

    public void setAlipayUserLoginId(String alipayUserLoginId) {
        this.alipayUserLoginId = alipayUserLoginId;
    }

    /**
     * Returns the same static CREATOR instance used by the Parcelable machinery.
     */
    public static Creator<AlipayModel> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public AlipayModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order. Swapping lines in only one of
        // the two would put, for example, the user id into outOrderNo. Null fields pass through,
        // since writeString and readString handle null.
        dest.writeString(outOrderNo);
        dest.writeString(alipayUserId);
        dest.writeString(alipayUserIdName);
        dest.writeString(alipayUserLoginId);
    }

    protected AlipayModel(Parcel in) {
        outOrderNo = in.readString();
        alipayUserId = in.readString();
        alipayUserIdName = in.readString();
        alipayUserLoginId = in.readString();
    }

    public static final Creator<AlipayModel> CREATOR = new Creator<AlipayModel>() {
        @Override
        public AlipayModel createFromParcel(Parcel source) {
            return new AlipayModel(source);
        }

        @Override
        public AlipayModel[] newArray(int size) {
            return new AlipayModel[size];
        }
    };


}
