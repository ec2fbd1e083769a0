/*
 * Parcels a Coupon as three strings in the order code, campaignId, status, and rebuilds it by
 * reading them back in that same order.
 */
package com.galtenia.touregopublic.voucher.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelCoupon {

  static void writeToParcel(Coupon value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.code, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.campaignId, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.status, parcel, flags);
  }

  static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
    @Override
    public Coupon createFromParcel(Parcel parcel) {
      Coupon value = new Coupon();
      // Reads must follow the write order exactly, because the parcel stores only the values, one
      // after another.
      value.code = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.campaignId = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.status = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      return value;
    }

    @Override
    public Coupon[] newArray(int size) {
      return new Coupon[size];
    }
  };

  private PaperParcelCoupon() {
  }
}
