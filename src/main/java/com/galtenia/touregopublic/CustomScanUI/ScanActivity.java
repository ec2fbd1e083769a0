/*
 * Runs a camera scan of a passport with a BlinkID combined recognizer inside a
 * RecognizerRunnerFragment and returns the data it reads as a UserModel. When scanning finishes,
 * the listener pauses the camera, requires a front image and a document code starting with "P",
 * then scales the image. If the Google face detector is operational, the scaled image is checked
 * for a face on a background task. A passing check, or a non-operational detector, leads to
 * nextPage, which fills the UserModel from the MRZ result and finishes with RESULT_OK. Each
 * failure shows an error dialog whose OK resumes scanning.
 */
package com.galtenia.touregopublic.CustomScanUI;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.generic.AnonymizationMode;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.fragment.RecognizerRunnerFragment;
import com.microblink.fragment.overlay.ScanningOverlay;
import com.microblink.fragment.overlay.blinkid.BlinkIdOverlayController;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.uisettings.BlinkIdUISettings;
import com.microblink.view.recognition.ScanResultListener;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.scanner.MyImageListener;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.DateUtil;

import java.util.Date;

public class ScanActivity extends HasBackActivity implements RecognizerRunnerFragment.ScanningOverlayBinder {

    private RecognizerBundle recognizerBundle;

    private RecognizerRunnerFragment recognizerRunnerFragment;
    private BlinkIdOverlayController overlayController;
    private Handler mHandler = new Handler();
    /**
     * The same recognizer instance is wrapped in recognizerBundle, and results are read from it
     * directly rather than through the bundle.
     */
    private BlinkIdCombinedRecognizer recognizer;

    private String imagePath;
    private FaceDetector faceDetector;
    /**
     * Kept so that onDestroy can cancel a face check that is still pending.
     */
    private FDAsyncTask fdAsyncTask;

    /**
     * Each call starts a new background face check and replaces the stored reference, so onDestroy
     * reaches only the latest task.
     */
    public void detectFace(Bitmap bitmap) {
        fdAsyncTask = new FDAsyncTask(bitmap);
        fdAsyncTask.execute();
    }

    /**
     * This can be called from any thread, including the face-check background task, because the
     * dialog is shown through runOnUiThread. OK resumes the scanning that onScanningDone paused,
     * so the user can try again.
     */
    public void promptErrorMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showError(message, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        recognizerRunnerFragment.getRecognizerRunnerView().resumeScanning(true);
                    }
                }));
            }
        });
    }

    private class FDAsyncTask extends AsyncTask<String, Void, Void> {
        private final Bitmap passportImage;
        public FDAsyncTask(Bitmap passportImage) {
            this.passportImage = passportImage;
        }

        @Override
        protected Void doInBackground(String... strings) {

            Frame imageFrameOne = new Frame.Builder().setBitmap(passportImage).build();
            SparseArray<Face> faces = faceDetector.detect(imageFrameOne);

            // The image passes when any detected face has a position x below 70 in the
            // 320-pixel-wide scaled image. If there is no face, or only faces further right, the
            // facial-image error is shown.
            if (faces.size() > 0) {
                boolean found = false;
                for (int j = 0; j < faces.size(); j++) {
                    PointF p = faces.valueAt(j).getPosition();
                    if (p.x < 70){
                        nextPage();
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    promptErrorMessage(getString(R.string.error_facial_image));
                }
            }
            else {
                promptErrorMessage(getString(R.string.error_facial_image));
            }
            return null;
        }
    }

    private ScanResultListener scanResultListener = new ScanResultListener() {
        @Override
        public void onScanningDone(RecognitionSuccessType recognitionSuccessType) {

            // pause scanning
            recognizerRunnerFragment.getRecognizerRunnerView().pauseScanning();
            Log.d("GGG", "Scanning done");

            if (recognizerBundle.getRecognizers().length > 0) {
                Recognizer<Recognizer.Result> r;
                r = recognizerBundle.getRecognizers()[0];
                BlinkIdCombinedRecognizer.Result result = recognizer.getResult();
                MrzResult mrzResult = result.getMrzResult();
                // A result without a front image is handled by the else branch below rather than
                // by the recognition type.
                if (result != null && result.getFullDocumentFrontImage()!=null) {
                    String documentCode = mrzResult.getDocumentCode();
                    // Only documents whose MRZ document code begins with P, in either case, are
                    // accepted; any other code gets the not-valid-passport error.
                    if (documentCode.toUpperCase().startsWith("P")) {

                        // SUCCESSFUL and PARTIAL both go on to the face check, while UNSUCCESSFUL
                        // shows the bottom-line error.
                        switch (recognitionSuccessType) {
                            case SUCCESSFUL:
                            case PARTIAL:

                                Bitmap bitmap = recognizer.getResult().getFullDocumentFrontImage().convertToBitmap();
                                double bitmap_width = bitmap.getWidth();
                                double bitmap_height = bitmap.getHeight();
                                int target_width = 320;
                                // The height keeps the aspect ratio at a width of 320: a 1000×700
                                // image gives (320/1000)*700 = 224. Doubles keep the ratio from
                                // truncating to 0, as integer division would.
                                int target_height = (int) ((target_width / bitmap_width) * bitmap_height);

                                Bitmap b = Bitmap.createScaledBitmap(bitmap, target_width, target_height, true);
                                Log.e("error","Result detected");
                                // If the detector is not operational, the face check is skipped
                                // and the scan is accepted as it is.
                                if(!faceDetector.isOperational()){
                                    nextPage();
                                }else {
                                    Log.d("GGG", "Detect face");
                                    detectFace(b);
                                }

                                break;
                            case UNSUCCESSFUL:

                                promptErrorMessage(getString(R.string.error_bottom_line));
                                break;
                        }
                    } else {
                        promptErrorMessage(getString(R.string.scan_not_valid_passport));
                    }
                } else {
                    // Without a front image (an unsuccessful scan) the same error as UNSUCCESSFUL
                    // is shown, and its OK resumes scanning.
                    promptErrorMessage(getString(R.string.error_bottom_line));
                }

            }
        }

        @Override
        public void onUnrecoverableError(Throwable throwable) {
            // Unrecoverable errors reuse the same dialog, so OK also resumes scanning.
            promptErrorMessage(throwable.getLocalizedMessage());
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The recognizer, bundle and overlay controller are built before super.onCreate, so
        // getScanningOverlay already has a controller if a restored fragment is reattached there.
        // The full document image is requested because the face check and nextPage both use it.
        // With AnonymizationMode.None the MRZ fields come back without anonymization.
        this.recognizer = new BlinkIdCombinedRecognizer();
        recognizer.setReturnFullDocumentImage(true);
        recognizer.setReturnFaceImage(false);
        recognizer.setAnonymizationMode(AnonymizationMode.None);
        this.recognizerBundle = new RecognizerBundle(recognizer);
        BlinkIdUISettings settings = new BlinkIdUISettings(recognizerBundle);
        settings.setShowFlashlightWarning(false);

        this.overlayController = settings.createOverlayController(this, this.scanResultListener);


        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_activity);

        // A fresh fragment is added only on first creation. After recreation the fragment manager
        // has restored it, so it is looked up instead of being added twice.
        if (savedInstanceState == null) {
            // create fragment transaction to replace a placeholder layout in your activity's view hierarchy with
            // an instance of RecognizerRunnerFragment
            recognizerRunnerFragment = new RecognizerRunnerFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.recognizer_runner_view_container, recognizerRunnerFragment);
            fragmentTransaction.commit();
        } else {
            // obtain reference to previously created instance of RecognizerRunnerFragment
            recognizerRunnerFragment = (RecognizerRunnerFragment) getSupportFragmentManager().findFragmentById(R.id.recognizer_runner_view_container);


        }

        if(recognizerRunnerFragment.getRecognizerRunnerView()==null) {
            Log.e("Recognizer", "getRecognizerRunnerView null");
        }else   Log.e("Recognizer", "getRecognizerRunnerView not null");

        // The detector uses fast mode and the prominent face only, with no landmarks or
        // classification. Faces narrower than 10% of the image width are ignored.
        faceDetector = new FaceDetector.Builder(this)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
                .setTrackingEnabled(false)
                .setMode(FaceDetector.FAST_MODE)
                .setProminentFaceOnly(true)
                .setMinFaceSize(0.10f)
                .build();

        if (!faceDetector.isOperational()) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // if you override this method in your activity, make sure to call super.onConfigurationChanged(newConfig) at
        // the beginning, so the fragment can handle the rotation change by itself
        super.onConfigurationChanged(newConfig);

        // call onConfigurationChanged on RecognizerRunnerFragment so it can handle rotation calls
        recognizerRunnerFragment.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releasing the detector frees its native resources, and the pending face task is asked to
        // cancel.
        if (this.faceDetector != null) {
            this.faceDetector.release();
        }

        if (this.fdAsyncTask != null) {
            this.fdAsyncTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED lets the caller tell a back press apart from a finished scan.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * RecognizerRunnerFragment asks for its overlay here and gets the controller built in
     * onCreate.
     */
    @Override
    public ScanningOverlay getScanningOverlay() {
        return this.overlayController;
    }

    /**
     * Reads the recognizer's latest result and saves the front image through
     * MyImageListener.processImage. The MRZ data is packed into a new UserModel and returned with
     * RESULT_OK under KEY_USER, with the image path also under KEY_PASSPORT_IMAGE.
     */
    public void nextPage() {
        //Save Image

        imagePath = MyImageListener.processImage(recognizer.getResult().getFullDocumentFrontImage(), "crop", 200, 0);

        MrzResult mrzResult = recognizer.getResult().getMrzResult();
        Bundle extras = new Bundle();
        UserModel user = new UserModel();
        user.setPassportImage(imagePath);

        if (mrzResult.getPrimaryId().equals("")){
            //surname blank / does not exist
            user.getPassportProfile().setFirstName(mrzResult.getSecondaryId());
            user.getPassportProfile().setLastName("");
        } else if (mrzResult.getSecondaryId().equals("")) {
            //name blank / does not exist
            user.getPassportProfile().setFirstName(mrzResult.getPrimaryId());
            user.getPassportProfile().setLastName("");
        } else {
            // When both ids are present, the secondary id becomes the first name and the primary
            // id the last name: primary "DOE" with secondary "ANNA" gives first name ANNA and last
            // name DOE.
            user.getPassportProfile().setFirstName(mrzResult.getSecondaryId());
            user.getPassportProfile().setLastName(mrzResult.getPrimaryId());
        }

        String gender = mrzResult.getGender();
        // Only an exact "F" maps to female; any other value, including null or an unspecified
        // gender, becomes male.
        user.getPassportProfile().setGender(("F".equals(gender)) ? "female" : "male");

        Date dob = DateUtil.convertStringToDate("dd.MM.yyyy", mrzResult.getDateOfBirth().getDate().toString());
        user.getPassportProfile().setMyDayOfBirth(dob);

        // MRZ filler characters are removed from the document number, so "X1234567<" becomes
        // "X1234567".
        user.getPassportProfile().setPassportNumber(mrzResult.getDocumentNumber().replaceAll("<", ""));
        user.getPassportProfile().setNationality(mrzResult.getNationality());
        // The same MRZ nationality code is stored both as the nationality and as the ICAO
        // nationality.
        user.getPassportProfile().setICAONationality(mrzResult.getNationality());

        Date expiry_date = DateUtil.convertStringToDate("dd.MM.yyyy", mrzResult.getDateOfExpiry().getDate().toString());
        user.getPassportProfile().setMyPassportExpiry(expiry_date);
        // The expiry date is parsed a second time, so the original expiry is kept as a separate
        // Date object alongside the editable one.
        user.getPassportProfile().setOriginalPassportExpiry(DateUtil.convertStringToDate("dd.MM.yyyy", mrzResult.getDateOfExpiry().getDate().toString()));
        user.getPassportProfile().setUniqueId(String.valueOf(user.getUniqueId()));

        Intent intent = new Intent();
        intent.putExtra("KEY_USER", user);
        intent.putExtra("KEY_PASSPORT_IMAGE", imagePath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
