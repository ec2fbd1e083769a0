/*
 * Wraps a BarcodeModel with its cached barcode image so the pair can be parcelled between
 * activities. PaperParcelBarcodeItem writes only the model and the path string, so after
 * unparcelling the transient File is null.
 */
package com.galtenia.touregopublic.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtenia.model.BarcodeModel;

import java.io.File;

import paperparcel.PaperParcel;

@PaperParcel
public class BarcodeItem implements Parcelable {

    public BarcodeModel barcodeModel;
    public String barcodeCachePath;
    public transient File barcodeCache;

    public BarcodeItem(BarcodeModel barcodeModel) {
        this.barcodeModel = barcodeModel;
    }

    /**
     * The path string is set alongside the File because only the string survives parcelling; a
     * null argument throws on getPath().
     */
    public void setBarcodeCache(File path) {
        this.barcodeCache = path;
        barcodeCachePath = path.getPath();
    }
    public static final Creator<BarcodeItem> CREATOR = PaperParcelBarcodeItem.CREATOR;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PaperParcelBarcodeItem.writeToParcel(this, dest, flags);
    }
}
