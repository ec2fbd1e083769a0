package com.microblink.recognizers.blinkid.germany.mrz;

import android.os.Parcel;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;
import com.microblink.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Single instance of German ID card result containing all the fields that SDK was able to extract.
 */
public class GermanIDMRZSideRecognitionResult extends MRTDRecognitionResult {



    /**
     * Creates result of German ID MRZ side recognizer
     *
     * @param nativeContext native context
     */
    public GermanIDMRZSideRecognitionResult(long nativeContext, boolean isResultEmpty, boolean isResultReferred) {
        super(nativeContext, isResultEmpty, isResultReferred);
    }

    /**
     * Gets the authority that issued the ID document
     * @return authority that issued the ID document
     */
    @Nullable
    public String getAuthority() {
        return getParsedResult("Authority", "Authority");
    }

    /**
     * Gets the eye colour
     * @return eye colour
     */
    @Nullable
    public String getEyeColour() {
        return getParsedResult("EyeColour", "EyeColour");
    }

    /**
     * Gets the height
     * @return height
     */
    @Nullable
    public int getHeight() {
        // Takes the number before the first space, so "175 cm" gives 175. A missing or non-numeric
        // value gives 0, so 0 stands for unknown height.
        String heightStr = getParsedResult("Height", "Height");
        int height = 0;
        if (heightStr != null) {
            String[] tokens = heightStr.split(" ");
            if (tokens.length > 0) {
                try {
                    height = Integer.parseInt(tokens[0]);
                } catch (NumberFormatException e) { }
            }
        }
        return height;
    }

    /**
     * Uses a two-digit year, unlike the front side. SimpleDateFormat places it within 80 years
     * before and 20 years after now, so "01.02.03" becomes 1 February 2003. Returns null when the
     * field is absent or cannot be parsed.
     */
    private Date parseDate(String date) {
        Date parsedDate = null;
        if (date != null) {
            DateFormat sdf = new SimpleDateFormat("dd.MM.yy");
            try {
                parsedDate = sdf.parse(date);
            } catch (ParseException e) {
                Log.e(this, "Unable to parse date '{}'", date);
            }
        }
        return parsedDate;
    }

    /**
     * Gets the date of issue
     * @return date of issue
     */
    @Nullable
    public Date getDateOfIssue() {
        return parseDate(getParsedResult("DateOfIssue", "DateOfIssue"));
    }

    /**
     * Gets the address
     * @return address
     */
    @Nullable
    public String getAddress() {
        return getParsedResult("Address", "Address");
    }

    @Override
    public String getTitle() {
        return "German ID MRZ Side";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This class adds no fields, so delegating keeps the parcel layout identical to the
        // superclass.
        super.writeToParcel(out, flags);
    }

    /**
     * Android requires this exact name CREATOR for unparceling.
     */
    public static final Creator<GermanIDMRZSideRecognitionResult> CREATOR = new Creator<GermanIDMRZSideRecognitionResult>() {
        @Override
        public GermanIDMRZSideRecognitionResult createFromParcel(Parcel in) {
            return new GermanIDMRZSideRecognitionResult(in);
        }

        @Override
        public GermanIDMRZSideRecognitionResult[] newArray(int size) {
            return new GermanIDMRZSideRecognitionResult[size];
        } };

    /** private constructor */
    private GermanIDMRZSideRecognitionResult(Parcel in) {
        super(in);
    }
}
