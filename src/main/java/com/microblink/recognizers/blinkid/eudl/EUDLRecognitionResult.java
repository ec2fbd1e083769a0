/*
 * Exposes the fields of a driver's license scan, read from the base class's result holder by
 * string keys. Text getters return the stored strings as they are. The date getters pass their
 * strings to parseDate, which picks a date format from the country that getCountry reports. Birth
 * date and birth place share the single stored field "ownerBirthData", split on spaces: the first
 * token is the date and the rest is the place. The parcel methods only delegate to the superclass,
 * so this class keeps no state of its own.
 */
package com.microblink.recognizers.blinkid.eudl;

import android.os.Parcel;
import android.support.annotation.Nullable;

import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Recognition result for Driver's License of EU country
 */
public class EUDLRecognitionResult extends BaseRecognitionResult {

    /**
     * Creates result of EU driver's license recognizer
     *
     * @param nativeContext native context
     */
    public EUDLRecognitionResult(long nativeContext, boolean isResultEmpty, boolean isResultReferred) {
        super(nativeContext, isResultEmpty, isResultReferred);
    }

    /**
     * @return Owner's first name
     */
    @Nullable
    public String getFirstName() {
        return getResultHolder().getString("ownerFirstName");
    }

    /**
     * @return Owner's last name
     */
    @Nullable
    public String getLastName() {
        return getResultHolder().getString("ownerLastName");
    }

    /**
     * @return Owner's address
     */
    @Nullable
    public String getAddress() {
        return getResultHolder().getString("ownerAddress");
    }

    /**
     * @return Driver's number
     */
    @Nullable
    public String getDriverNumber() {
        return getResultHolder().getString("driverNumber");
    }

    /**
     * Yields null for a null string, for an unset country, for any country other than Germany,
     * Austria or the UK, and when parsing fails, in which case the failure is logged.
     */
    private Date parseDate(String date) {
        Date parsedDate = null;
        if (date != null) {
            EUDLCountry country = getCountry();
            if (country == null) {
                return null;
            }
            DateFormat sdf;
            switch (country) {
                case EUDL_COUNTRY_GERMANY:
                case EUDL_COUNTRY_AUSTRIA:
                    // Two-digit years resolve through SimpleDateFormat's window, which places a
                    // year within 80 years before and 20 years after the moment the format is
                    // created.
                    sdf = new SimpleDateFormat("dd.MM.yy");
                    break;
                // UK dates try the dotted four-digit format first, then the dashed two-digit one;
                // for example, "01-02-03" fails the first format on the dash and is parsed by the
                // second. The early return skips the shared parse below.
                case EUDL_COUNTRY_UK:
                    sdf = new SimpleDateFormat("dd.MM.yyyy");
                    DateFormat secondSdf = new SimpleDateFormat("dd-MM-yy");
                    try {
                        parsedDate = sdf.parse(date);
                    } catch (ParseException e) {
                        try {
                            parsedDate = secondSdf.parse(date);
                        } catch (ParseException e1) {
                            Log.e(this, "Unable to parse date '{}'", date);
                        }
                    }
                    return parsedDate;
                default:
                    return null;
            }

            // Only Germany and Austria reach this point, because every other branch returns inside
            // the switch.
            try {
                parsedDate = sdf.parse(date);
            } catch (ParseException e) {
                Log.e(this, "Unable to parse date '{}'", date);
            }
        }
        return parsedDate;
    }

    /**
     * @return date of issue of the document
     */
    @Nullable
    public Date getDocumentIssueDate() {
        String date = getResultHolder().getString("documentIssueDate");
        return parseDate(date);
    }

    /**
     * @return date when the document expires
     */
    @Nullable
    public Date getDocumentExpiryDate() {
        String date = getResultHolder().getString("documentExpiryDate");
        return parseDate(date);
    }

    /**
     * @return authority that issued the document
     */
    @Nullable
    public String getDocumentIssuingAuthority() {
        return getResultHolder().getString("documentIssuingAuthority");
    }

    /**
     * @return Owners date of birth
     */
    @Nullable
    public Date getDateOfBirth() {
        String date = getResultHolder().getString("ownerBirthData");
        if (date != null) {
            // A string made only of spaces splits into an empty array, which is why the length is
            // checked before tokens[0] is read.
            String[] tokens = date.split(" ");
            if (tokens.length > 0) {
                // For "01.02.80 Berlin Mitte", only "01.02.80" is parsed.
                return parseDate(tokens[0]);
            }
        }
        return null;
    }

    /**
     * @return Owners place of birth
     */
    @Nullable
    public String getPlaceOfBirth() {
        String date = getResultHolder().getString("ownerBirthData");
        if (date == null) {
            return null;
        }

        // Every token after the first is rejoined with single spaces, so "01.02.80 Berlin Mitte"
        // gives "Berlin Mitte". A value holding only the date has one token and yields null.
        String[] tokens = date.split(" ");
        if (tokens.length > 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < tokens.length; i++) {
                sb.append(tokens[i]);
                if (i != (tokens.length - 1)) {
                    sb.append(' ');
                }
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * @return Country issuing the document
     */
    public EUDLCountry getCountry() {
        // A value of -1 means no country was stored and maps to null. Any other value is used
        // directly as an index into EUDLCountry.values(), so stored ids must follow the enum's
        // declaration order.
        int countryId = getResultHolder().getInt("countryId", -1);
        return countryId != -1 ? EUDLCountry.values()[countryId] : null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    public static final Creator<EUDLRecognitionResult> CREATOR = new Creator<EUDLRecognitionResult>() {
        @Override
        public EUDLRecognitionResult createFromParcel(Parcel in) {
            return new EUDLRecognitionResult(in);
        }

        @Override
        public EUDLRecognitionResult[] newArray(int size) {
            return new EUDLRecognitionResult[size];
        }
    };


    /** private constructor */
    private EUDLRecognitionResult(Parcel in) {
        super(in);
    }
}
