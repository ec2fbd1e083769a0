/*
 * Reads fields from the front side of an Austrian ID on top of BlinkOCRRecognitionResult, with
 * each getter looking up getParsedResult using the same key twice. Only the birth date is
 * converted, from text to a Date. Parceling stores and restores only superclass state.
 */
package com.microblink.recognizers.blinkid.austria.front;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AustrianIDFrontSideRecognitionResult extends BlinkOCRRecognitionResult {

    public AustrianIDFrontSideRecognitionResult(long nativeContext, boolean owner, boolean isScanning) {
        super(nativeContext, owner, isScanning);
    }

    /**
     * Get first name
     *
     * @return first name
     */
    @Nullable
    public String getFirstName() {
        return getParsedResult("FirstName", "FirstName");
    }

    /**
     * Get last name
     *
     * @return last name
     */
    @Nullable
    public String getLastName() {
        return getParsedResult("LastName", "LastName");
    }

    /**
     * Get identity card number
     *
     * @return identity card number
     */
    @Nullable
    public String getIdentityCardNumber() {
        return getParsedResult("DocumentNumber", "DocumentNumber");
    }

    /**
     * Get sex
     *
     * @return sex
     */
    @Nullable
    public String getSex() {
        return getParsedResult("Sex", "Sex");
    }

    private Date parseDate(String localDate) {
        if (localDate == null) {
            return null;
        }
        // Unlike the back side, only the undotted pattern is tried, and a failure is logged and
        // returns null. The formatter is lenient and ignores trailing text, so "31.02.1990"
        // becomes 3 March 1990 and "01.02.1990." still parses.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Date parsedDate = null;
        try {
            parsedDate = sdf.parse(localDate);
        } catch (ParseException e) {
            Log.e(this, "Unable to parse date '{}'", localDate);
        }
        return parsedDate;
    }

    /**
     * Get date of birth
     *
     * @return date of birth
     */
    @Nullable
    public Date getDateOfBirth() {
        // A null from getParsedResult passes through parseDate as null without being logged.
        return parseDate(getParsedResult("DateOfBirth", "DateOfBirth"));
    }

    @Override
    public String getTitle() {
        return "Austrian ID Front Side";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing to the parcel, so the private Parcel constructor reads back only what the
        // superclass wrote.
        super.writeToParcel(dest, flags);
    }

    /**
     * Android uses this to recreate results through the private constructor that only calls
     * super(in).
     */
    public static final Parcelable.Creator<AustrianIDFrontSideRecognitionResult> CREATOR = new Parcelable.Creator<AustrianIDFrontSideRecognitionResult>() {
        @Override
        public final AustrianIDFrontSideRecognitionResult createFromParcel(Parcel dest) {
            return new AustrianIDFrontSideRecognitionResult(dest);
        }

        @Override
        public final AustrianIDFrontSideRecognitionResult[] newArray(int n) {
            return new AustrianIDFrontSideRecognitionResult[n];
        }
    };

    private AustrianIDFrontSideRecognitionResult(Parcel in) {
        super(in);
    }
}
