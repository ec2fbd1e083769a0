package com.microblink.recognizers.blinkid.singapore;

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
 * Contains Singapore ID card recognition results (both front and back side).
 */
public class SingaporeIDRecognitionResult extends BlinkOCRRecognitionResult {

    /**
     * Specifies whether Singapore document is front or back side.
     */
    public enum SingaporeIDClassification {
        /**
         * Classification value for SingaporeID front side.
         */
        FRONT_SIDE,
        /**
         * Classification value for SingaporeID back side.
         */
        BACK_SIDE
    };

    public SingaporeIDRecognitionResult(long nativeContext, boolean isUncertain, boolean isEmptyRecognitionResult) {
        super(nativeContext, isUncertain, isEmptyRecognitionResult);
    }

    /**
     * Retrieves whether the recognized document is Singapore ID front or back side.
     * @return type of the document (front or back side)
     */
    public SingaporeIDClassification getDocumentClassification() {
        // Only the exact strings "FrontSide" and "BackSide" map to a side. Any other stored value
        // gives null, so callers must handle null even without a @Nullable mark.
        @SuppressWarnings("null")
        String classification = getResultHolder().getString("documentClassification");
        if(classification.equals("FrontSide")) {
            return SingaporeIDClassification.FRONT_SIDE;
        } else if(classification.equals("BackSide")) {
            return SingaporeIDClassification.BACK_SIDE;
        } else {
            // unsupported type
            // this should never happen
            return null;
        }
    }

    /**
     * Returns identification number of Singapore ID.
     * Usually denoted as NRIC/FIN.
     * 
     * @return identification number of Singapore ID card or null if it was not recognized 
     */
    public String getCardNumber() {
        // The front-side number is preferred. The back-side entry is used only when the front one
        // is null or empty, so a card scanned from either side still gives a number.
        String number = getParsedResult("CardNumberFront", "DocumentNumber");
        if(number == null || number.equals("")) {
            number = getParsedResult("CardNumberBack", "DocumentNumber");
        }
        return number;
    }

    /**
     * Returns name of the Singapore ID holder.
     * 
     * @return name of the document owner or null if it was not recognized 
     */
    @Nullable
    public String getName() {
        return getParsedResult("Name", "Name");
    }

    /**
     * Returns document holder's race.
     * 
     * @return document holder's race or null if it was not recognized
     */
    @Nullable
    public String getRace() {
        return getParsedResult("Race", "Race");
    }

    /**
     * Parses "dd-MM-yyyy", e.g. "07-03-1985" becomes 7 March 1985 at local midnight. Null input or
     * unparseable text returns null; a failure is logged, never thrown.
     */
    private Date parseDate(String dateString) {
        Date date = null;
        if (dateString != null) {
            // A fresh formatter is created per call because SimpleDateFormat instances are not
            // safe to share across threads. Parsing is lenient, so "32-01-2000" rolls over to 1
            // February 2000.
            DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            try {
                date = format.parse(dateString);
            } catch (ParseException e) {
                Log.e(this, "Unable to parse date '{}'", dateString);
            }
        }
        return date;
    }
    
    /**
     * Returns document holder's date of birth.
     * 
     * @return document holder's date of birth or null if it was not recognized
     */
    @Nullable
    public Date getDateOfBirth() {
        // Date of birth and sex come from the same "DOBSex" entry, read under two field names.
        return parseDate(getParsedResult("DOBSex", "DateOfBirth"));
    }

    /**
     * Returns document holder's sex.
     * 
     * @return document holder's sex or null if it was not recognized
     */
    @Nullable
    public String getSex() {
        return getParsedResult("DOBSex", "Sex");
    }

    /**
     * Returns document holder's country of birth.
     * 
     * @return document holder's country of birth or null if it was not recognized
     */
    @Nullable
    public String getCountryOfBirth() {
        return getParsedResult("CountryOfBirth", "CountryOfBirth");
    }

    /**
     * Returns document holder's blood group.
     * 
     * @return document holder's blood group or null if it was not recognized
     */
    @Nullable
    public String getBloodGroup() {
        // Blood group and date of issue likewise share the "BloodGroupDOI" entry.
        return getParsedResult("BloodGroupDOI", "BloodGroup");
    }

    /**
     * Returns document's date of issue
     * 
     * @return document's date of issue or null if it was not recognized
     */
    @Nullable
    public Date getDocumentDateOfIssue() {
        return parseDate(getParsedResult("BloodGroupDOI", "DateOfIssue"));
    }

    /**
     * Returns document holder's address.
     * 
     * @return document holder's address or null if it was not recognized
     */
    @Nullable
    public String getAddress() {
        return getParsedResult("Address", "Address");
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

    public static final Parcelable.Creator<SingaporeIDRecognitionResult> CREATOR = new Parcelable.Creator<SingaporeIDRecognitionResult>() {
        public SingaporeIDRecognitionResult createFromParcel(Parcel source) {
            return new SingaporeIDRecognitionResult(source);
        }

        public SingaporeIDRecognitionResult[] newArray(int size) {
            return new SingaporeIDRecognitionResult[size];
        }
    };

    private SingaporeIDRecognitionResult(Parcel in) {
        super(in);
    }
}
