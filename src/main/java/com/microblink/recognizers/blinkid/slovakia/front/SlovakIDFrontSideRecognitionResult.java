package com.microblink.recognizers.blinkid.slovakia.front;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Slovak identity card front side recognition result.
 */
public class SlovakIDFrontSideRecognitionResult extends BlinkOCRRecognitionResult {

    public SlovakIDFrontSideRecognitionResult(long nativeContext, boolean isUncertain, boolean isEmpty) {
        super(nativeContext, isUncertain, isEmpty);
    }

    /**
     * Returns first name of the document holder.
     *
     * @return first name of the document owner
     */
    @Nullable
    public String getFirstName() {
        // Every getter passes one name as both entry and field to getParsedResult. Null means the
        // field was not recognized.
        return getParsedResult("FirstName", "FirstName");
    }

    /**
     * Returns last name of the document holder.
     *
     * @return Last name of the document holder
     */
    @Nullable
    public String getLastName() {
        return getParsedResult("LastName", "LastName");
    }

    /**
     * Returns identity card number.
     *
     * @return identity card number
     */
    @Nullable
    public String getIdentityCardNumber() {
        // The identity card number is stored as "DocumentNumber", not under a name matching the
        // getter.
        return getParsedResult("DocumentNumber", "DocumentNumber");
    }

    /**
     * Returns sex of the document holder.
     *
     * @return sex of the document holder
     */
    @Nullable
    public String getSex() {
        return getParsedResult("Sex", "Sex");
    }

    /**
     * Returns nationality of the document holder.
     *
     * @return nationality of the document holder
     */
    @Nullable
    public String getNationality() {
        return getParsedResult("Nationality", "Nationality");
    }

    /**
     * Returns document issuing authority.
     *
     * @return document issuing authority
     */
    @Nullable
    public String getIssuingAuthority() {
        // The issuing authority is stored as "IssuedBy".
        return getParsedResult("IssuedBy", "IssuedBy");
    }

    /**
     * Returns personal number of the document holder.
     *
     * @return personal number of the document holder
     */
    @Nullable
    public String getPersonalNumber() {
        return getParsedResult("PersonalNumber", "PersonalNumber");
    }

    /**
     * Parses "dd.MM.yyyy" with dots, e.g. "24.12.1975" becomes 24 December 1975 at local midnight.
     * Null or unparseable text returns null; a failure is logged, never thrown.
     */
    private Date parseDate(String dateString) {
        Date date = null;
        if (dateString != null) {
            // A new formatter is made per call because SimpleDateFormat is not safe to share
            // across threads. Parsing is lenient, so "31.04.2020" rolls over to 1 May 2020.
            DateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            try {
                date = format.parse(dateString);
            } catch (ParseException e) {
                Log.e(this, "Unable to parse date '{}'", dateString);
            }
        }
        return date;
    }

    /**
     * Returns date of birth.
     *
     * @return date of birth
     */
    @Nullable
    public Date getDateOfBirth() {
        // Each date getter returns null when the field is missing or does not fit the pattern.
        return parseDate(getParsedResult("DateOfBirth", "DateOfBirth"));
    }

    /**
     * Returns date of issue.
     *
     * @return date of issue
     */
    @Nullable
    public Date getDateOfIssue() {
        return parseDate(getParsedResult("DateOfIssue", "DateOfIssue"));
    }

    /**
     * Returns date of expiry.
     *
     * @return date of expiry
     */
    @Nullable
    public Date getDateOfExpiry() {
        return parseDate(getParsedResult("DateOfExpiry", "DateOfExpiry"));
    }

    @Override
    public String getTitle() {
        return "Slovak ID Front Side";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No extra state is written, so the parcel layout is the superclass's.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<SlovakIDFrontSideRecognitionResult> CREATOR = new Parcelable.Creator<SlovakIDFrontSideRecognitionResult>() {
        public SlovakIDFrontSideRecognitionResult createFromParcel(Parcel source) {
            return new SlovakIDFrontSideRecognitionResult(source);
        }

        public SlovakIDFrontSideRecognitionResult[] newArray(int size) {
            return new SlovakIDFrontSideRecognitionResult[size];
        }
    };

    private SlovakIDFrontSideRecognitionResult(Parcel in) {
        super(in);
    }
}
