package com.microblink.recognizers.blinkid.mrtd;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.results.ocr.OcrResult;
import com.microblink.secured.IIIIIIllIl;

/**
 * Machine Readable Travel Document (MRTD) recognition result. You can use this class to access data scanned from
 * the MRZ, and also to access OCR wider results if necessary.
 */
public class MRTDRecognitionResult extends IIIIIIllIl {

    public MRTDRecognitionResult(long nativeContext, boolean isUncertain, boolean isEmpty) {
        super(nativeContext, isUncertain, isEmpty);
    }

    /**
     * Returns document type scanned from MRZ.
     *
     * @return detected document type, or null if document type was not detected.
     */
    @Nullable
    public MRTDDocumentType getDocumentType() {
        // -1 is the default for an absent key and maps to null. Any other value is used as an
        // index into MRTDDocumentType.values(), so the enum's declaration order must match the
        // numbers the recognizer stores.
        int docType = getResultHolder().getInt("MrtdDocumentType", -1);
        if (docType == -1) {
            return null;
        } else {
            return MRTDDocumentType.values()[docType];
        }
    }

    /**
     * Returns document's primary ID.
     *
     * @return document's primary ID or null if not recognized
     */
    @Nullable
    public String getPrimaryId() {
        return getResultHolder().getString("PrimaryId");
    }

    /**
     * Returns document's secondary ID.
     *
     * @return document's secondary id or null if not recognized
     */
    @Nullable
    public String getSecondaryId() {
        return getResultHolder().getString("SecondaryId");
    }

    /**
     * Returns document issuer's code.
     *
     * @return issuer code or null if not recognized
     */
    @Nullable
    public String getIssuer() {
        return getResultHolder().getString("Issuer");
    }

    /**
     * Returns date of birth.
     *
     * @return date of birth string or null if not recognized
     */
    @Nullable
    public String getDateOfBirth() {
        return getResultHolder().getString("DateOfBirth");
    }

    /**
     * Returns document identification number scanned from MRZ.
     *
     * @return document identification number or null if not recognized
     */
    @Nullable
    public String getDocumentNumber() {
        return getResultHolder().getString("DocumentNumber");
    }

    /**
     * Returns document holder's nationality code.
     *
     * @return nationality code or null if not recognized
     */
    @Nullable
    public String getNationality() {
        return getResultHolder().getString("Nationality");
    }

    /**
     * Returns owner's sex scanned from MRZ.
     *
     * @return owner's sex or null if not recognized
     */
    @Nullable
    public String getSex() {
        return getResultHolder().getString("Sex");
    }

    /**
     * Returns code identifying type of the document.
     *
     * @return code defining the type of the document or null if not recognized
     */
    @Nullable
    public String getDocumentCode() {
        return getResultHolder().getString("DocumentCode");
    }

    /**
     * Returns date of expiry of the document.
     *
     * @return date of expiry of the document or null if not recognized
     */
    @Nullable
    public String getDateOfExpiry() {
        return getResultHolder().getString("DateOfExpiry");
    }

    /**
     * Returns first optional data field scanned from MRZ.
     *
     * @return first optional data field or null if not present
     */
    @Nullable
    public String getOpt1() {
        return getResultHolder().getString("Opt1");
    }

    /**
     * Returns second optional data field scanned from MRZ.
     *
     * @return second optional data field or null if not present
     */
    @Nullable
    public String getOpt2() {
        return getResultHolder().getString("Opt2");
    }

    /**
     * Returns document holder's Alien Number.
     *
     * @return document holder's Alien Number or null
     */
    @Nullable
    public String getAlienNumber() {
        return getResultHolder().getString("AlienNumber");
    }

    /**
     * Returns Application Receipt Number.
     *
     * @return Application Receipt Number or null
     */
    @Nullable
    public String getApplicationReceiptNumber() {
        // The key is read exactly as spelled here, which differs from the method name. The lookup
        // only matches while the spelling equals the stored key.
        return getResultHolder().getString("ApplicationRecieptNumber");
    }

    /**
     * Returns document holder's Immigrant Case Number.
     *
     * @return document holder's Immigrant Case Number or null if not recognized
     */
    @Nullable
    public String getImmigrantCaseNumber() {
        return getResultHolder().getString("ImmigrantCaseNumber");
    }

    /**
     * Returns raw MRZ text.
     *
     * @return raw MRZ text or null if not recognized
     */
    @Nullable
    public String getMRZText() {
        // The raw MRZ is stored under "MRTDRaw", not under a name matching the getter.
        return getResultHolder().getString("MRTDRaw");
    }

    /**
     * Returns the OCR recognition result object.
     *
     * @return OCR result object or null if OCR result was not scanned
     */
    @Override
    @Nullable
    public OcrResult getOcrResult() {
        // The cast is unchecked. Whatever is stored under "OCRResult" must be an OcrResult, or
        // this throws ClassCastException.
        return (OcrResult) getResultHolder().getParcelable("OCRResult");
    }

    /**
     * Determines whether the MRZ text was successfully parsed.
     *
     * @return true if MRZ is successfully parsed, otherwise false.
     */
    public boolean isMRZParsed() {
        // Defaults to false when the flag is absent, so a result without it reads as not parsed.
        return getResultHolder().getBoolean("MrtdParsed", false);
    }

    /**
     * Gets the document classification result.
     * @return document classification result.
     */
    @Nullable
    @Override
    public String getDocumentClassificationResult() {
        // Behaves exactly as the superclass method and may return null.
        return super.getDocumentClassificationResult();
    }

    @Override
    public String getTitle() {
        return "MRTD result";
    }

    // Parcelable part below
    public static final Parcelable.Creator<MRTDRecognitionResult> CREATOR = new Parcelable.Creator<MRTDRecognitionResult>() {
        // Android finds this creator by its field name. Unparceling goes through the parcel
        // constructor below.
        public MRTDRecognitionResult createFromParcel(Parcel source) {
            return new MRTDRecognitionResult(source);
        }

        public MRTDRecognitionResult[] newArray(int size) {
            return new MRTDRecognitionResult[size];
        }
    };

    /**
     * All state lives in the result holder restored by the superclass, so nothing is read here.
     */
    public MRTDRecognitionResult(Parcel in) {
        super(in);
    }
}
