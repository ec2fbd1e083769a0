// Stand-in for com.microblink.fragment.overlay.blinkid.documentverification.DocumentVerificationOverlayStrings of
// the BlinkID SDK (outside code no registry serves): the texts of that overlay; the stand-in overlay shows none.
package com.microblink.fragment.overlay.blinkid.documentverification;

import android.os.Parcel;
import android.os.Parcelable;

public class DocumentVerificationOverlayStrings implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<DocumentVerificationOverlayStrings> CREATOR = new Creator<DocumentVerificationOverlayStrings>() {
        @Override
        public DocumentVerificationOverlayStrings createFromParcel(Parcel source) {
            return new DocumentVerificationOverlayStrings();
        }

        @Override
        public DocumentVerificationOverlayStrings[] newArray(int size) {
            return new DocumentVerificationOverlayStrings[size];
        }
    };
}
