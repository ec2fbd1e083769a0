/*
 * Writes and reads Campaign for parcels as a flat sequence of six strings, the coupon, the image
 * array and then the inherited _id. A parcel carries no field names, so the creator must read in
 * exactly the order writeToParcel writes.
 */
package com.galtenia.touregopublic.voucher.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.TypeAdapter;
import paperparcel.internal.ArrayAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelCampaign {
  /**
   * The array adapter receives IMAGE_FILE_PARCELABLE_ADAPTER at class init, so that adapter must
   * be declared before it or it would be passed as null.
   */
  static final TypeAdapter<Coupon> COUPON_PARCELABLE_ADAPTER =
      new ParcelableAdapter<Coupon>(null);
  static final TypeAdapter<ImageFile> IMAGE_FILE_PARCELABLE_ADAPTER =
      new ParcelableAdapter<ImageFile>(null);
  static final TypeAdapter<ImageFile[]> IMAGE_FILE_ARRAY_ADAPTER =
      new ArrayAdapter<ImageFile>(ImageFile.class, IMAGE_FILE_PARCELABLE_ADAPTER);

  static void writeToParcel(Campaign value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.name, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.description, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.startAt, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.codeType, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.endAt, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.content, parcel, flags);
    COUPON_PARCELABLE_ADAPTER.writeToParcel(value.coupon, parcel, flags);
    // Going through writeNullable means a null files field comes back as null, not as an empty
    // array.
    Utils.writeNullable(value.files, parcel, flags, IMAGE_FILE_ARRAY_ADAPTER);
    // _id comes from AbstractModel and is written last, so the reader takes it last too.
    StaticAdapters.STRING_ADAPTER.writeToParcel(value._id, parcel, flags);
  }

  static final Parcelable.Creator<Campaign> CREATOR = new Parcelable.Creator<Campaign>() {
    @Override
    public Campaign createFromParcel(Parcel parcel) {
      Campaign value = new Campaign();
      // Swapping any two reads, say name and description, would not fail but would put each string
      // into the other field.
      value.name = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.description = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.startAt = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.codeType = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.endAt = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.content = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.coupon = COUPON_PARCELABLE_ADAPTER.readFromParcel(parcel);
      value.files = Utils.readNullable(parcel, IMAGE_FILE_ARRAY_ADAPTER);
      value._id = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      return value;
    }

    @Override
    public Campaign[] newArray(int size) {
      return new Campaign[size];
    }
  };

  private PaperParcelCampaign() {
  }
}
