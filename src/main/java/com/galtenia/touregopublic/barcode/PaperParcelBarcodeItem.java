package com.galtenia.touregopublic.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtenia.model.BarcodeModel;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;

// Auto-generated: DO NOT EDIT

final class PaperParcelBarcodeItem {
  private PaperParcelBarcodeItem() {}

  static final TypeAdapter<com.galtenia.model.BarcodeModel>
      BARCODE_MODEL_PARCELABLE_ADAPTER = new ParcelableAdapter<com.galtenia.model.BarcodeModel>(null);

  static final Parcelable.Creator<BarcodeItem> CREATOR = new Parcelable.Creator<BarcodeItem>() {
    @Override
    public BarcodeItem createFromParcel(Parcel source) {
      BarcodeItem value = new BarcodeItem(
          PaperParcelBarcodeItem.BARCODE_MODEL_PARCELABLE_ADAPTER.readFromParcel(source));
      value.barcodeCachePath =
          StaticAdapters.STRING_ADAPTER.readFromParcel(source);
      return value;
    }

    @Override
    public BarcodeItem[] newArray(int size) {
      return new BarcodeItem[size];
    }
  };

  static void writeToParcel(BarcodeItem value, Parcel parcel, int flags) {
    BARCODE_MODEL_PARCELABLE_ADAPTER.writeToParcel(value.barcodeModel, parcel, flags);
    StaticAdapters.STRING_ADAPTER.writeToParcel(value.barcodeCachePath, parcel, flags);
  }
}
