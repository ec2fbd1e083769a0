// Stand-in for com.microblink.results.ocr.OcrResult of the (older) BlinkID SDK (outside code no registry serves):
// the layout of scanned text; nothing here reads its parts.
package com.microblink.results.ocr;

import android.os.Parcel;
import android.os.Parcelable;

public class OcrResult implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<OcrResult> CREATOR = new Creator<OcrResult>() {
        @Override
        public OcrResult createFromParcel(Parcel source) {
            return new OcrResult();
        }

        @Override
        public OcrResult[] newArray(int size) {
            return new OcrResult[size];
        }
    };
}
