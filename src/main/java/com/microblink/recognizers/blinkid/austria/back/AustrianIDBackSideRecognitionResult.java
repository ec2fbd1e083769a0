/*
 * Exposes fields from the back side of an Austrian ID on top of MRTDRecognitionResult, with each
 * getter fetching a string through getParsedResult using two keys and converting it where needed.
 * Height becomes an int and the issuance date becomes a Date. Bad input gives 0 or null rather
 * than an exception. Parceling adds no state of its own.
 */
package com.microblink.recognizers.blinkid.austria.back;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;
import com.microblink.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AustrianIDBackSideRecognitionResult extends MRTDRecognitionResult {

    public AustrianIDBackSideRecognitionResult(long nativeContext, boolean owner, boolean isScanning) {
        super(nativeContext, owner, isScanning);
    }

    /**
     * Gets issuing authority
     *
     * @return issuing authority
     */
    @Nullable
    public String getIssuingAuthority() {
        return getParsedResult("IssuingAuthority", "IssuingAuthority");
    }

    /**
     * Gets place of birth.
     *
     * @return place of birth
     */
    @Nullable
    public String getPlaceOfBirth() {
        return getParsedResult("PlaceOfBirth", "PlaceOfBirth");
    }

    /**
     * Gets principal residence at the date of issuance
     *
     * @return principal residence at the date of issuance
     */
    @Nullable
    public String getPrincipalResidenceAtIssuance() {
        return getParsedResult("PrincipalResidenceAtIssuance", "PrincipalResidenceAtIssuance");
    }

    /**
     *  Gets height.
     *
     * @return holder's height, or 0 if it could not be read
     */
    public int getHeight() {
        String result = getParsedResult("Height", "Height");
        if(result == null) {
            return 0;
        }
        // Only the first space-separated token is parsed, so "175 cm" gives 175, while "1,75 m"
        // fails parseInt and yields 0.
        String[] parts = result.split(" ");
        // A string of only spaces splits into an empty array and takes the else branch to 0. An
        // empty string splits into one empty token, which fails parseInt and also returns 0.
        if(parts.length > 0) {
            try {
                return Integer.parseInt(parts[0]);
            } catch (NumberFormatException nfe) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Gets date of issuance
     *
     * @return date of issuance
     */
    @Nullable
    public Date getDateOfIssuance() {
        return parseDate(getParsedResult("DateOfIssuance", "DateOfIssuance"));
    }

    /**
     * Gets eye colour
     *
     * @return eye colour
     */
    @Nullable
    public String getEyeColour() {
        // This is the one getter here whose two keys differ: "EyeColour" is read under
        // "EyeColorOrDocumentNumber".
        return getParsedResult("EyeColorOrDocumentNumber", "EyeColour");
    }

    private Date parseDate(String localDate) {
        if (localDate == null) {
            return null;
        }
        // SimpleDateFormat.parse ignores text left after a match, so the first pattern already
        // accepts trailing characters, and the dotted pattern runs only if that parse throws. Both
        // formatters are lenient by default, so "31.02.2015" becomes 3 March 2015 rather than an
        // error. When both parses fail, the value is logged and null is returned.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat sdfDot = new SimpleDateFormat("dd.MM.yyyy.");
        Date parsedDate = null;
        try {
            parsedDate =  sdf.parse(localDate);
        } catch (ParseException e) {
            try {
                parsedDate = sdfDot.parse(localDate);
            } catch (ParseException e2) {
                Log.e(this, "Unable to parse date '{}'", localDate);
            }
        }
        return parsedDate;
    }

    @Override
    public String getTitle() {
        return "Austrian ID Back Side";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing beyond the superclass, matching the private Parcel constructor, which
        // only calls super(in).
        super.writeToParcel(dest, flags);
    }

    /**
     * Android uses this to rebuild the result through the private constructor, so the field order
     * is whatever the superclass reads and writes.
     */
    public static final Parcelable.Creator<AustrianIDBackSideRecognitionResult> CREATOR = new Parcelable.Creator<AustrianIDBackSideRecognitionResult>() {
        @Override
        public final AustrianIDBackSideRecognitionResult createFromParcel(Parcel dest) {
            return new AustrianIDBackSideRecognitionResult(dest);
        }

        @Override
        public final AustrianIDBackSideRecognitionResult[] newArray(int n) {
            return new AustrianIDBackSideRecognitionResult[n];
        }
    };

    private AustrianIDBackSideRecognitionResult(Parcel in) {
        super(in);
    }
}
