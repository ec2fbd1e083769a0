package com.microblink.recognizers.blinkid.malaysia;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.BaseRecognitionResult;

/**
 *
 * MyKadRecognitionResult contains information on data
 * scanned from Malaysian ID (MyKad).
 *
 */
public class MyKadRecognitionResult extends BaseRecognitionResult {

    public MyKadRecognitionResult(long nativeContext, boolean isUncertain, boolean isEmpty) {
        super(nativeContext, isUncertain, isEmpty);
    }

    /**
     * Retrieves NRIC number from MyKad.
     * @return NRIC number
     */
    @Nullable
    public String getNRICNumber() {
        // Each getter reads one string key from the result holder. The key must match the name the
        // recognizer stores, and a missing key yields null.
        return getResultHolder().getString("nricNumber");
    }

    /**
     * Retrieves owner's sex, stored to MyKad.
     * @return owner's sex.
     */
    @Nullable
    public String getOwnerSex() {
        return getResultHolder().getString("ownerSex");
    }

    /**
     * Retrieves document owner's date of birth, stored to MyKad
     * @return date of birth
     */
    @Nullable
    public String getOwnerBirthDate() {
        return getResultHolder().getString("ownerBirthDate");
    }

    /**
     * Retrieves document owner's full name, stored to MyKad
     * @return full name
     */
    @Nullable
    public String getOwnerFullName() {
        return getResultHolder().getString("ownerFullName");
    }

    /**
     * Retrieves document owner's full address, stored to MyKad
     * @return address
     */
    @Nullable
    public String getOwnerAddress() {
        return getResultHolder().getString("ownerAddress");
    }

    /**
     * Retrieves document owner's religion, stored to MyKad
     * @return religion
     */
    @Nullable
    public String getOwnerReligion() {
        return getResultHolder().getString("ownerReligion");
    }

    /**
     * Zero because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This class adds no fields, so the parcel layout is exactly the base class's.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Android looks up this creator by its exact field name when rebuilding the result from a
     * parcel.
     */
    public static final Parcelable.Creator<MyKadRecognitionResult> CREATOR = new Parcelable.Creator<MyKadRecognitionResult>() {
        public MyKadRecognitionResult createFromParcel(Parcel source) {
            return new MyKadRecognitionResult(source);
        }

        public MyKadRecognitionResult[] newArray(int size) {
            return new MyKadRecognitionResult[size];
        }
    };

    /**
     * Restores all state through the base class, which mirrors writeToParcel.
     */
    private MyKadRecognitionResult(Parcel in) {
        super(in);
    }

    @Override
    public String getTitle() {
        return "Malaysian ID result";
    }

}
