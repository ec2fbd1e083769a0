/*
 * Parcels an ImageFile as two strings, thumbFileUrl then rawFileUrl, and its creator reads them
 * back in that order into a new instance.
 */
package com.galtenia.touregopublic.voucher.model;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelImageFile {

  static void writeToParcel(ImageFile value, Parcel parcel, int flags) {
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.thumbFileUrl, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.rawFileUrl, parcel, flags);
  }

  static final Parcelable.Creator<ImageFile> CREATOR = new Parcelable.Creator<ImageFile>() {
    @Override
    public ImageFile createFromParcel(Parcel parcel) {
      ImageFile value = new ImageFile();
      // Both fields are strings, so reading them in reverse would not fail; it would swap the
      // thumbnail and full-size URLs.
      value.thumbFileUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      value.rawFileUrl = StaticAdapters.STRING_ADAPTER.readFromParcel(parcel);
      return value;
    }

    @Override
    public ImageFile[] newArray(int size) {
      return new ImageFile[size];
    }
  };

  private PaperParcelImageFile() {
  }
}
