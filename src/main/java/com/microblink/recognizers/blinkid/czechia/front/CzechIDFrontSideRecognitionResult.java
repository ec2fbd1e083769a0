package com.microblink.recognizers.blinkid.czechia.front;

import android.os.Parcel;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Single instance of Czech ID card result containing all the fields that SDK was able to extract.
 */
public class CzechIDFrontSideRecognitionResult extends BlinkOCRRecognitionResult {

    /**
     * Creates result of Czech ID front side recognizer
     *
     * @param nativeContext native context
     */
    public CzechIDFrontSideRecognitionResult(long nativeContext, boolean isResultEmpty, boolean isResultReferred) {
        super(nativeContext, isResultEmpty, isResultReferred);
    }

    /**
     * @return first name from Czech ID or null if SDK was unable to extract first name.
     */
    @Nullable
    public String getFirstName() {
        return getParsedResult("FirstName", "FirstName");
    }

    /**
     * @return last name from Czech ID or null if SDK was unable to extract last name.
     */
    @Nullable
    public String getLastName() {
        return getParsedResult("LastName", "LastName");
    }

    /**
     * Gets the identity card number
     * @return identity card number
     */
    @Nullable
    public String getIdentityCardNumber() {
        return getParsedResult("DocumentNumber", "DocumentNumber");
    }

    /**
     * Gets the sex field
     * @return sex
     */
    @Nullable
    public String getSex() {
        return getParsedResult("Sex", "Sex");
    }

    /**
     * Returns null both when the field is absent and when the text does not match, so callers
     * cannot tell the two apart. A pattern with a four-digit year reads "05.03.1980" as 5 March
     * 1980, at midnight in the device's default time zone.
     */
    private Date parseDate(String date) {
        Date parsedDate = null;
        if (date != null) {
            // A new formatter is built on every call because SimpleDateFormat holds mutable state
            // and is not thread-safe. It is lenient by default, so "32.01.2000" becomes 1 February
            // 2000.
            DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            try {
                parsedDate = sdf.parse(date);
            } catch (ParseException e) {
                Log.e(this, "Unable to parse date '{}'", date);
            }
        }
        return parsedDate;
    }

    /**
     * Gets the date of birth
     * @return date of birth
     */
    @Nullable
    public Date getDateOfBirth() {
        String dateStr = getParsedResult("DateOfBirth", "DateOfBirth");
        return parseDate(dateStr);
    }

    /**
     * Gets the date of issue
     * @return date of issue
     */
    @Nullable
    public Date getDateOfIssue() {
        String dateStr = getParsedResult("DateOfIssue", "DateOfIssue");
        return parseDate(dateStr);
    }

    /**
     * Gets the date of expiry
     * @return date of expiry
     */
    @Nullable
    public Date getDateOfExpiry() {
        String dateStr = getParsedResult("DateOfExpiry", "DateOfExpiry");
        return parseDate(dateStr);
    }

    /**
     * Gets the place of birth
     * @return place of birth
     */
    @Nullable
    public String getPlaceOfBirth() {
        return getParsedResult("PlaceOfBirth", "PlaceOfBirth");
    }

    @Override
    public String getTitle() {
        return "Czech ID Front Side";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // No fields beyond the superclass, so delegating keeps write order and read order matched.
        super.writeToParcel(out, flags);
    }

    /**
     * Looked up by Android under the exact name CREATOR.
     */
    public static final Creator<CzechIDFrontSideRecognitionResult> CREATOR = new Creator<CzechIDFrontSideRecognitionResult>() {
        @Override
        public CzechIDFrontSideRecognitionResult createFromParcel(Parcel in) {
            return new CzechIDFrontSideRecognitionResult(in);
        }

        @Override
        public CzechIDFrontSideRecognitionResult[] newArray(int size) {
            return new CzechIDFrontSideRecognitionResult[size];
        } };

    /** private constructor */
    private CzechIDFrontSideRecognitionResult(Parcel in) {
        super(in);
    }
}
