/*
 * Holds one voucher. Gson keys such as coupon_description and coupon_end_at map onto renamed
 * fields, and parcelling goes to PaperParcelVoucher.
 */
package com.galtenia.touregopublic.voucher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import paperparcel.PaperParcel;

@PaperParcel
public class Voucher implements Parcelable {


    /**
     * id, startAt and endAt are boxed Longs, so each starts as null when unset, while the
     * primitive value starts at 0.
     */
    public Long id;
    public String code;
    public String type;
    public String content;
    @SerializedName("campaign_id")
    public String campaignId;
    public String status;
    public int value;
    public String currency;
    @SerializedName("coupon_terms_and_conditions")
    public String termsAndConditions;
    @SerializedName("coupon_how_to_use")
    public String howToUse;
    @SerializedName("coupon_start_at")
    public Long startAt;
    @SerializedName("coupon_description")
    public String subtitle;
    @SerializedName("coupon_end_at")
    public Long endAt;
    @SerializedName("raw_file_url")
    public String rawFileUrl;
    public String applicableForUseTo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PaperParcelVoucher.writeToParcel(this, dest, flags);
    }

    public static final Parcelable.Creator<Voucher> CREATOR = PaperParcelVoucher.CREATOR;
}
