package com.microblink.recognizers.blinkid.czechia.back;

import android.os.Parcel;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;

/**
 * Recognition result for back side of Czech ID card.
 */
public class CzechIDBackSideRecognitionResult extends MRTDRecognitionResult {

    /**
     * Creates result of Czech ID back side recognizer
     *
     * @param nativeContext native context
     */
    public CzechIDBackSideRecognitionResult(long nativeContext, boolean isResultEmpty, boolean isResultReferred) {
        super(nativeContext, isResultEmpty, isResultReferred);
    }


    /**
     * Gets the authority that issued the ID document
     * @return authority that issued the ID document
     */
    @Nullable
    public String getAuthority() {
        // Yields null when the recognizer did not extract this field.
        return getParsedResult("Authority", "Authority");
    }

    /**
     * Gets the address of the document holder
     * @return address
     */
    @Nullable
    public String getAddress() {
        return getParsedResult("Address", "Address");
    }

    /**
     * Gets the personal number of the ID holder
     * @return personal number, if present on the document
     */
    @Nullable
    public String getPersonalNumber() {
        return getParsedResult("PersonalNumber", "PersonalNumber");
    }

    @Override
    public String getTitle() {
        return "Czech ID Back Side";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This class adds no fields of its own, so parceling the superclass state is all that is
        // needed. Any field added here must be written after super and read in the same order in
        // the Parcel constructor.
        super.writeToParcel(out, flags);
    }

    /**
     * Android finds this by the exact name CREATOR; renaming or making it non-static breaks
     * unparceling.
     */
    public static final Creator<CzechIDBackSideRecognitionResult> CREATOR = new Creator<CzechIDBackSideRecognitionResult>() {
        @Override
        public CzechIDBackSideRecognitionResult createFromParcel(Parcel in) {
            return new CzechIDBackSideRecognitionResult(in);
        }

        @Override
        public CzechIDBackSideRecognitionResult[] newArray(int size) {
            return new CzechIDBackSideRecognitionResult[size];
        }
    };


    /** private constructor */
    private CzechIDBackSideRecognitionResult(Parcel in) {
        // Used only by CREATOR.
        super(in);
    }
}
