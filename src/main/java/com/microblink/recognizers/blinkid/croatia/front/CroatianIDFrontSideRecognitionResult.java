/*
 * Extends BlinkOCRRecognitionResult with fields from the front side of a Croatian ID, with each
 * getter fetching a value from getParsedResult by two keys. The document number comes from one of
 * two entries, and sex and citizenship share one first key. Birth and expiry dates are parsed into
 * Date objects by a lenient two-pattern helper.
 */
package com.microblink.recognizers.blinkid.croatia.front;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CroatianIDFrontSideRecognitionResult extends BlinkOCRRecognitionResult {

    public CroatianIDFrontSideRecognitionResult(long nativeContext, boolean owner, boolean isScanning) {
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
     * Get surname
     *
     * @return surname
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
        // The old-format entry is tried first. When it is null or empty, the "DocumentNumberNew"
        // value is returned as is, even if that is null too. For example, old "" and new
        // "123456789" yields "123456789".
        String docNumOld = getParsedResult("DocumentNumberOld", "DocumentNumber");
        if(docNumOld == null || docNumOld.equals("")) {
            return getParsedResult("DocumentNumberNew", "DocumentNumber");
        } else {
            return docNumOld;
        }
    }

    /**
     * Get sex
     *
     * @return sex
     */
    @Nullable
    public String getSex() {
        // Sex and citizenship share the "SexCitizenship" key and are told apart only by the second
        // key.
        return getParsedResult("SexCitizenship", "Sex");
    }

    /**
     * Gets citizenship
     *
     * @return citizenship
     */
    @Nullable
    public String getCitizenship() {
        return getParsedResult("SexCitizenship", "Citizenship");
    }

    private Date parseDate(String localDate) {
        if (localDate == null) {
            return null;
        }
        // The dotted pattern is tried only if the plain one throws, and parse ignores trailing
        // text, so "01.02.1990." matches the first pattern. Lenient parsing turns "31.02.1990"
        // into 3 March 1990. If both fail, the value is logged and null is returned.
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

    /**
     * Get date of birth
     *
     * @return date of birth
     */
    @Nullable
    public Date getDateOfBirth() {
        return parseDate(getParsedResult("DateOfBirth", "DateOfBirth"));
    }

    /**
     * Gets document date of expiry.
     *
     * @return document date of expiry
     */
    @Nullable
    public Date getDocumentDateOfExpiry() {
        // The expiry date uses the same parsing as the birth date, so an unreadable value gives
        // null, not an exception.
        return parseDate(getParsedResult("DateOfExpiry", "DateOfExpiry"));
    }

    @Override
    public String getTitle() {
        return "Croatian ID Front Side";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only superclass state, matching what the private Parcel constructor reads.
        super.writeToParcel(dest, flags);
    }

    /**
     * Lets Android recreate the result from a Parcel through the private constructor that
     * delegates to super(in).
     */
    public static final Parcelable.Creator<CroatianIDFrontSideRecognitionResult> CREATOR = new Parcelable.Creator<CroatianIDFrontSideRecognitionResult>() {
        @Override
        public final CroatianIDFrontSideRecognitionResult createFromParcel(Parcel dest) {
            return new CroatianIDFrontSideRecognitionResult(dest);
        }

        @Override
        public final CroatianIDFrontSideRecognitionResult[] newArray(int n) {
            return new CroatianIDFrontSideRecognitionResult[n];
        }
    };

    private CroatianIDFrontSideRecognitionResult(Parcel in) {
        super(in);
    }
}
