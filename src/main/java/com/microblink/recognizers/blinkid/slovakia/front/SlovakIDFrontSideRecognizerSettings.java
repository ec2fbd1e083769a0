package com.microblink.recognizers.blinkid.slovakia.front;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * Recognizer settings for the Slovak ID front side recognizer.
 */
public class SlovakIDFrontSideRecognizerSettings extends RecognizerSettings {

    public static final String FACE_IMAGE_NAME = "Face";
    public static final String SIGNATURE_IMAGE_NAME = "Signature";
    public static final String FULL_DOCUMENT_IMAGE = "FullDocument";

    /**
     * Each instance owns its own native settings object. All flags live there rather than in Java
     * fields.
     */
    public SlovakIDFrontSideRecognizerSettings() {
        mNativeContext = nativeConstruct();
    }

    /**
     * Sets whether face image stored to Slovak ID front side will be returned by the recognizer.
     *
     * @param displayFaceImage new value for the display face image flag
     */
    public void setDisplayFaceImage(boolean displayFaceImage) {
        // Setters and getters only forward to the native object through mNativeContext.
        nativeSetDisplayFaceImage(mNativeContext, displayFaceImage);
    }

    /**
     * Gets whether face image stored to Slovak ID front side will be returned by the recognizer.
     *
     * @return true if face image will be returned by the recognizer.
     */
    public boolean shouldDisplayFaceImage() {
        return nativeShouldDisplayFaceImage(mNativeContext);
    }


    /**
     * Sets whether signature image stored to Slovak ID front side will be returned by the recognizer.
     *
     * @param displaySignatureImage new value for the display signature image flag
     */
    public void setDisplaySignatureImage(boolean displaySignatureImage) {
        nativeSetDisplaySignatureImage(mNativeContext, displaySignatureImage);
    }

    /**
     * Gets whether signature image stored to Slovak ID front side will be returned by the recognizer.
     *
     * @return true if signature image will be returned by the recognizer.
     */
    public boolean shouldDisplaySignatureImage() {
        return nativeShouldDisplaySignatureImage(mNativeContext);
    }


    /**
     * Sets whether full document image stored to Slovak ID front side will be returned by the recognizer.
     *
     * @param displayFullDocumentImage new value for the display full document image flag
     */
    public void setDisplayFullDocumentImage(boolean displayFullDocumentImage) {
        nativeSetDisplayFullDocumentImage(mNativeContext, displayFullDocumentImage);
    }

    /**
     * Gets whether full document image stored to Slovak ID front side will be returned by the recognizer.
     *
     * @return true if full document image will be returned by the recognizer.
     */
    public boolean shouldDisplayFullDocumentImage() {
        return nativeShouldDisplayFullDocumentImage(mNativeContext);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the three flags as one byte each, 1 for true and 0 for false, in the order face,
        // signature, full document. The parcel constructor reads them in this same order, so both
        // must change together.
        dest.writeByte((byte) (nativeShouldDisplayFaceImage(mNativeContext) ? 1 : 0));
        dest.writeByte((byte) (nativeShouldDisplaySignatureImage(mNativeContext) ? 1 : 0));
        dest.writeByte((byte) (nativeShouldDisplayFullDocumentImage(mNativeContext) ? 1 : 0));
    }

    /**
     * Android finds this creator by its exact field name when unparceling.
     */
    public static final Parcelable.Creator<SlovakIDFrontSideRecognizerSettings> CREATOR = new Parcelable.Creator<SlovakIDFrontSideRecognizerSettings>() {
        public SlovakIDFrontSideRecognizerSettings createFromParcel(Parcel source) {
            return new SlovakIDFrontSideRecognizerSettings(source);
        }

        public SlovakIDFrontSideRecognizerSettings[] newArray(int size) {
            return new SlovakIDFrontSideRecognizerSettings[size];
        }
    };

    private SlovakIDFrontSideRecognizerSettings(Parcel in) {
        // A new native object is built first, and the flags read from the parcel are then set on
        // it. Only a byte of exactly 1 reads as true.
        mNativeContext = nativeConstruct();
        nativeSetDisplayFaceImage(mNativeContext, in.readByte() == 1);
        nativeSetDisplaySignatureImage(mNativeContext, in.readByte() == 1);
        nativeSetDisplayFullDocumentImage(mNativeContext, in.readByte() == 1);
    }

    // native methods below

    private static native void nativeSetDisplayFaceImage(long nativeTemplateDocRecognizerSettingsContext, boolean displayFaceImage);

    /**
     * Every native call takes the handle returned by nativeConstruct and kept in mNativeContext.
     */
    private static native boolean nativeShouldDisplayFaceImage(long nativeTemplateDocRecognizerSettingsContext);

    private static native void nativeSetDisplaySignatureImage(long nativeTemplateDocRecognizerSettingsContext, boolean displaySignatureImage);

    private static native boolean nativeShouldDisplaySignatureImage(long nativeTemplateDocRecognizerSettingsContext);

    private static native void nativeSetDisplayFullDocumentImage(long nativeTemplateDocRecognizerSettingsContext, boolean displayFullDocumentImage);

    private static native boolean nativeShouldDisplayFullDocumentImage(long nativeTemplateDocRecognizerSettingsContext);

    private static native long nativeConstruct();
}
