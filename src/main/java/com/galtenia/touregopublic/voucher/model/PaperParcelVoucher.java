/*
 * Parcels every Voucher field in one fixed order and rebuilds a Voucher by reading that order
 * back. Strings go through the string adapter, the boxed Long fields through writeNullable so that
 * null survives the trip, and the primitive value as a bare int.
 */
package com.galtenia.touregopublic.voucher.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelVoucher {

  static void writeToParcel(Voucher value, Parcel parcel, int flags) {
    // id may be null, so it is written with the nullable helper and read back with readNullable,
    // which keeps null apart from any number.
    Utils.writeNullable(value.id, parcel, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.code, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.type, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.content, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.campaignId, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.status, parcel, flags);
    // value is a primitive int, so it needs no null marker and goes straight through writeInt.
    parcel.writeInt(value.value);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.currency, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.termsAndConditions, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.howToUse, parcel, flags);
    // startAt and endAt take the same nullable path as id; subtitle sits between them, and the
    // reader must keep that interleaving.
    Utils.writeNullable(value.startAt, parcel, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.subtitle, parcel, flags);
    Utils.writeNullable(value.endAt, parcel, flags, StaticAdapters.LONG_ADAPTER);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.rawFileUrl, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.applicableForUseTo, parcel, flags);
  }

  static final Parcelable.Creator<Voucher> CREATOR = new Parcelable.Creator<Voucher>() {
    @Override
    public Voucher createFromParcel(Parcel parcel) {
      Voucher value = new Voucher();
      value.id = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      value.code = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.type = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.content = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.campaignId = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.status = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      // readInt has to sit at the same position as writeInt above; any shift would make every
      // later read, currency through applicableForUseTo, decode the wrong bytes.
      value.value = parcel.readInt();
      value.currency = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.termsAndConditions = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.howToUse = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.startAt = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      value.subtitle = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.endAt = Utils.readNullable(parcel, StaticAdapters.LONG_ADAPTER);
      value.rawFileUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.applicableForUseTo = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      return value;
    }

    @Override
    public Voucher[] newArray(int size) {
      return new Voucher[size];
    }
  };

  private PaperParcelVoucher() {
  }
}
