/*
 * Checks a passport photo against an expected document number using the MRTD recognizer held by
 * the application. validatePassportImage stores the number and callback, then hands the bitmap to
 * the RecognizerRunner. The listener reads the recognizer's result, compares document numbers and
 * reports onSuccess or onFail. Number and callback are fields, so a second call before the scan
 * finishes sends the first answer to the second callback.
 */
package com.galtenia.touregopublic.mco.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.microblink.directApi.RecognizerRunner;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.util.Log;
import com.microblink.view.recognition.ScanResultListener;
import com.galtenia.GalteniaPublicApplication;

public class MicroblinkImageRecognizerHelper {

    private RecognizerRunner mRecognizerRunner;
    private RecognizerBundle recognizerBundleImageFile;
    private MrtdRecognizer mRecognizerImageFile;
    private MicroblinkResultCallback microblinkResultCallback;
    private Context context;
    private String passportNumber;

    public MicroblinkImageRecognizerHelper(Context context) {
        this.context = context;
        // All three come from the application object, so every helper instance works with the same
        // runner and recognizer.
        recognizerBundleImageFile = GalteniaPublicApplication.getInsance().getRecognizerBundleImageFile();
        mRecognizerImageFile = GalteniaPublicApplication.getInsance().getMrtdRecognizer();
        mRecognizerRunner = GalteniaPublicApplication.getInsance().getRecognizerRunner();
    }


    public void validatePassportImage(Bitmap image, String _passportNumber, MicroblinkResultCallback _microblinkResultCallback){
        passportNumber = _passportNumber;
        microblinkResultCallback = _microblinkResultCallback;
        // A null runner is reported at once through onNotSupported, and no scan runs.
        if (mRecognizerRunner == null) {
            _microblinkResultCallback.onNotSupported("There was an error in initialization of Recognizer");
        } else {
            mRecognizerRunner.recognizeBitmap(image, Orientation.ORIENTATION_LANDSCAPE_RIGHT, mScanResultListener);
        }
    }

    private final ScanResultListener mScanResultListener = new ScanResultListener() {
        public void onScanningDone(RecognitionSuccessType recognitionSuccessType) {
            // The success type is not consulted; the decision rests on the MRZ fields read from
            // the recognizer.
            MrtdRecognizer.Result result = mRecognizerImageFile.getResult();
            MrzResult mrzResult = result.getMrzResult();
            // Dates of birth and expiry must both be present, otherwise the read counts as a
            // failure.
            if (mrzResult != null && mrzResult.getDateOfBirth() != null && mrzResult.getDateOfExpiry() != null) {
                // Filler characters are stripped from both sides before an exact compare, so
                // X1234567<< from the scan matches X1234567; the stored passport number must be
                // non-null.
                String stringScanPassport = mrzResult.getDocumentNumber().replaceAll("<","");
                String passportNumberReplace = passportNumber.replaceAll("<","");
                if (!passportNumberReplace.equals(stringScanPassport)) {
                    Log.e("Mrz result", "Fail ->" + passportNumberReplace + " vs " + stringScanPassport);
                    microblinkResultCallback.onFail();
                } else {

                    microblinkResultCallback.onSuccess();
                    Log.e("Mrz result", "Success");
                }
            } else {
                microblinkResultCallback.onFail();
            }

        }

        public void onUnrecoverableError(Throwable e) {
            // Any engine error is reported as a plain failure.
            microblinkResultCallback.onFail();
        }
    };

    public interface MicroblinkResultCallback {
        void onNotSupported(String s);
        void onFail();
        void onSuccess();
    }
}
