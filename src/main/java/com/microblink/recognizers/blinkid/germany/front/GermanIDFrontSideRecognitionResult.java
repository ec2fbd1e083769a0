package com.microblink.recognizers.blinkid.germany.front;

import android.os.Parcel;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Single instance of German ID card front side result containing all the fields that SDK was able to extract.
 */
public class GermanIDFrontSideRecognitionResult extends BlinkOCRRecognitionResult {

    /**
     * Creates result of German ID front side recognizer
     *
     * @param nativeContext native context
     */
    public GermanIDFrontSideRecognitionResult(long nativeContext, boolean isResultEmpty, boolean isResultReferred) {
        super(nativeContext, isResultEmpty, isResultReferred);
    }

    /**
     * @return first name from German ID or null if SDK was unable to extract first name.
     */
    @Nullable
    public String getFirstName() {
        return getParsedResult("FirstName", "FirstName");
    }

    /**
     * @return last name from German ID or null if SDK was unable to extract last name.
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
     * Gets the nationality field
     * @return nationality
     */
    @Nullable
    public String getNationality() {
        return getParsedResult("Nationality", "Nationality");
    }

    /**
     * Returns null when the field is absent or does not match dd.MM.yyyy. "05.03.1980" gives 5
     * March 1980 at midnight in the default time zone, and lenient parsing rolls "32.01.2000" over
     * to 1 February 2000.
     */
    private Date parseDate(String date) {
        Date parsedDate = null;
        if (date != null) {
            // A formatter is created per call because SimpleDateFormat is not thread-safe.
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
        return "German ID Front Side";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only superclass state exists, so write and read order stay matched by delegating both
        // ways.
        super.writeToParcel(out, flags);
    }

    /**
     * Must keep the exact name CREATOR for Android to unparcel this type.
     */
    public static final Creator<GermanIDFrontSideRecognitionResult> CREATOR = new Creator<GermanIDFrontSideRecognitionResult>() {
        @Override
        public GermanIDFrontSideRecognitionResult createFromParcel(Parcel in) {
            return new GermanIDFrontSideRecognitionResult(in);
        }

        @Override
        public GermanIDFrontSideRecognitionResult[] newArray(int size) {
            return new GermanIDFrontSideRecognitionResult[size];
        } };

    /** private constructor */
    private GermanIDFrontSideRecognitionResult(Parcel in) {
        // Reached only through CREATOR.
        super(in);
    }
}
