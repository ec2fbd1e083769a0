package com.microblink.recognizers.blinkid.slovakia.back;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;

/**
 * Slovak identity card back side recognition result. Besides the MRZ data,
 * it contains the document holder's address, place of birth, surname at birth
 * and the document's special remarks.
 */
public class SlovakIDBackSideRecognitionResult extends MRTDRecognitionResult {

    public SlovakIDBackSideRecognitionResult(long nativeContext, boolean isUncertain, boolean isEmpty) {
        super(nativeContext, isUncertain, isEmpty);
    }

    /**
     * Returns current document holder's address.
     *
     * @return document holder's address
     */
    @Nullable
    public String getAddress() {
        // Unlike the inherited MRZ getters, which read result-holder keys directly, these fields
        // go through getParsedResult. The entry and field share one name, and an unrecognized
        // field gives null.
        return getParsedResult("Address", "Address");
    }

    /**
     * Returns document holder's place of birth.
     *
     * @return document holder's place of birth
     */
    @Nullable
    public String getPlaceOfBirth() {
        return getParsedResult("PlaceOfBirth", "PlaceOfBirth");
    }

    /**
     * Returns document holder's surname at birth.
     *
     * @return document holder's surname at birth
     */
    @Nullable
    public String getSurnameAtBirth() {
        return getParsedResult("SurnameAtBirth", "SurnameAtBirth");
    }

    /**
     * Returns document's special remarks
     *
     * @return document's special remarks
     */
    @Nullable
    public String getSpecialRemarks() {
        return getParsedResult("SpecialRemarks", "SpecialRemarks");
    }

    @Override
    public String getTitle() {
        return "Slovak ID Back Side";
    }

    /**
     * Zero because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This class adds no fields. The parcel layout is the superclass's, and the private parcel
     * constructor reads it back unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Android finds this creator by its exact field name when unparceling.
     */
    public static final Parcelable.Creator<SlovakIDBackSideRecognitionResult> CREATOR = new Parcelable.Creator<SlovakIDBackSideRecognitionResult>() {
        public SlovakIDBackSideRecognitionResult createFromParcel(Parcel source) {
            return new SlovakIDBackSideRecognitionResult(source);
        }

        public SlovakIDBackSideRecognitionResult[] newArray(int size) {
            return new SlovakIDBackSideRecognitionResult[size];
        }
    };

    private SlovakIDBackSideRecognitionResult(Parcel in) {
        super(in);
    }
}
