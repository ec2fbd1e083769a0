/*
 * Holds the thumbnail and full-size URLs of a campaign image, filled by Gson from thumb_file_url
 * and raw_file_url and parcelled as two strings through PaperParcelImageFile.
 */
package com.galtenia.touregopublic.voucher.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import paperparcel.PaperParcel;

@PaperParcel
public class ImageFile implements Parcelable {
    @Expose
    @SerializedName("thumb_file_url")
    public String thumbFileUrl;
    @Expose
    @SerializedName("raw_file_url")
    public String rawFileUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PaperParcelImageFile.writeToParcel(this, dest, flags);
    }

    public static final Creator<ImageFile> CREATOR = PaperParcelImageFile.CREATOR;
}
