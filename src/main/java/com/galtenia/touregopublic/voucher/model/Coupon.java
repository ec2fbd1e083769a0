/*
 * Carries a campaign's coupon code, campaign id and status, which Gson reads under the keys
 * campaign_id and status, and which PaperParcelCoupon parcels field by field.
 */
package com.galtenia.touregopublic.voucher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import paperparcel.PaperParcel;

@PaperParcel
public class Coupon implements Parcelable {
    @Expose
    @SerializedName("campaign_id")
    public String campaignId;
    @Expose
    public String status;
    public String code;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PaperParcelCoupon.writeToParcel(this, dest, flags);
    }

    public static final Creator<Coupon> CREATOR = PaperParcelCoupon.CREATOR;
}
