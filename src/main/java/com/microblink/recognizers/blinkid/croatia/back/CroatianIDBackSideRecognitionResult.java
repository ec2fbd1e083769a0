/*
 * Extends MRTDRecognitionResult with fields from the back side of a Croatian ID: address, issuing
 * authority and date of issue. Each getter reads getParsedResult, and only the issue date is
 * converted to a Date.
 */
package com.microblink.recognizers.blinkid.croatia.back;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;
import com.microblink.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CroatianIDBackSideRecognitionResult extends MRTDRecognitionResult {

    public CroatianIDBackSideRecognitionResult(long nativeContext, boolean owner, boolean isScanning) {
        super(nativeContext, owner, isScanning);
    }

    /**
     * Gets address.
     *
     * @return address.
     */
    @Nullable
    public String getAddress() {
        return getParsedResult("Address", "Address");
    }

    /**
     * Gets issuing authority
     *
     * @return issuing authority
     */
    @Nullable
    public String getIssuingAuthority() {
        // Reads the value stored under "IssuedBy" on both keys.
        return getParsedResult("IssuedBy", "IssuedBy");
    }

    private Date parseDate(String localDate) {
        if (localDate == null) {
            return null;
        }
        // The dotted pattern is tried only when the plain one throws, and since parse ignores
        // trailing text, "05.06.2014." already matches the first. Lenient parsing turns
        // "31.04.2014" into 1 May 2014. A double failure is logged and gives null.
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
     * Gets date of issue.
     *
     * @return date of issue
     */
    @Nullable
    public Date getDocumentDateOfIssue() {
        // Null input skips parsing and returns null without logging.
        return parseDate(getParsedResult("DateOfIssue", "DateOfIssue"));
    }

    @Override
    public String getTitle() {
        return "Croatian ID Back Side";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No extra fields are written, consistent with the private Parcel constructor.
        super.writeToParcel(dest, flags);
    }

    /**
     * Restores instances from a Parcel through the private constructor, which reads only
     * superclass state.
     */
    public static final Parcelable.Creator<CroatianIDBackSideRecognitionResult> CREATOR =
            new Parcelable.Creator<CroatianIDBackSideRecognitionResult>() {
        @Override
        public final CroatianIDBackSideRecognitionResult createFromParcel(Parcel dest) {
            return new CroatianIDBackSideRecognitionResult(dest);
        }

        @Override
        public final CroatianIDBackSideRecognitionResult[] newArray(int n) {
            return new CroatianIDBackSideRecognitionResult[n];
        }
    };

    private CroatianIDBackSideRecognitionResult(Parcel in) {
        super(in);
    }
}
