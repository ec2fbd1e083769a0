// Stand-in for com.microblink.entities.recognizers.blinkid.mrtd.MrzResult of the BlinkID SDK (outside code no
// registry serves): the fields read from a machine readable zone, as plain data. Fields not read are "".
package com.microblink.entities.recognizers.blinkid.mrtd;

import com.microblink.results.date.DateResult;

public class MrzResult {

    private final String mDocumentCode;
    private final String mDocumentNumber;
    private final String mPrimaryId;
    private final String mSecondaryId;
    private final String mGender;
    private final String mNationality;
    private final DateResult mDateOfBirth;
    private final DateResult mDateOfExpiry;

    /** An MRZ of which nothing was read. */
    public MrzResult() {
        this("", "", "", "", "", "", new DateResult(null), new DateResult(null));
    }

    public MrzResult(String documentCode, String documentNumber, String primaryId, String secondaryId,
                     String gender, String nationality, DateResult dateOfBirth, DateResult dateOfExpiry) {
        mDocumentCode = documentCode;
        mDocumentNumber = documentNumber;
        mPrimaryId = primaryId;
        mSecondaryId = secondaryId;
        mGender = gender;
        mNationality = nationality;
        mDateOfBirth = dateOfBirth;
        mDateOfExpiry = dateOfExpiry;
    }

    public String getDocumentCode() {
        return mDocumentCode;
    }

    public String getDocumentNumber() {
        return mDocumentNumber;
    }

    /** The holder's surname. */
    public String getPrimaryId() {
        return mPrimaryId;
    }

    /** The holder's given names. */
    public String getSecondaryId() {
        return mSecondaryId;
    }

    public String getGender() {
        return mGender;
    }

    public String getNationality() {
        return mNationality;
    }

    public DateResult getDateOfBirth() {
        return mDateOfBirth;
    }

    public DateResult getDateOfExpiry() {
        return mDateOfExpiry;
    }
}
