/*
 * Captures a selfie, checks it with the Play Services face detector, and uploads it together with
 * the passport image for identity verification. A selfie saved earlier in the "registration"
 * folder is reused on start and checked again. Otherwise Next stays disabled until a camera
 * capture passes. Each capture is corrected for EXIF rotation, scaled to a width of 320, and
 * checked on an AsyncTask. The outcome goes through setFaceDetect, which sets isFaceSuccess and
 * enables or disables Next. With isFaceSuccess set, Next uploads both files as one multipart
 * request. A successful response, or demo mode, ends in RESULT_OK, which PassportMainActivity uses
 * to move on.
 */
package com.galtenia.touregopublic.mco.identityVerification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.network.restclient.v2.Helper.BitmapHelper;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.touregopublic.scanner.MyImageListener;
import com.galtenia.touregopublic.shoppinglist.activity.ShoppingListAddItemActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.PermissionHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;

import java.io.File;

public class SelfieActivity extends MCOActivity implements View.OnClickListener {

    private TextView btnNext, btnRetake;
    /**
     * A fixed file name, so every accepted capture overwrites the same selfie, and onCreate can
     * find it again.
     */
    private String selfieFileName = MyImageListener.class.getName() + "_mcoSelfie.jpg";
    private ImageView imgAvatar;
    private Bitmap bitmapSelfie;
    private TextView tvFaceStatus;
    /**
     * Decides what Next does: upload when true, open the front camera when false.
     */
    private boolean isFaceSuccess = false;

    private FaceDetector faceDetector;
    private FDAsyncTask fdAsyncTask;

    private String passportFileName;
    private String mCurrentPhotoPath;
    private String lastPhotoPath;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_selfie;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_scan_passport));

        if (getIntent().getExtras() != null) {
            passportFileName = getIntent().getExtras().getString("KEY_PASSPORT_IMAGE");
        }
        btnNext = (TextView) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        btnRetake = (TextView) findViewById(R.id.btn_retake);
        btnRetake.setOnClickListener(this);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        tvFaceStatus = (TextView) findViewById(R.id.tvFaceStatus);
        tvFaceStatus.setVisibility(View.GONE);
        // The detector is built only when the Play Services check passes; otherwise faceDetector
        // stays null. Later uses therefore test checkPlayServices first and rely on short-circuit
        // evaluation.
        if (Util.checkPlayServices(getApplicationContext())) {
            faceDetector =
                    new FaceDetector.Builder(this)
                            .setLandmarkType(FaceDetector.NO_LANDMARKS)
                            .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
                            .setTrackingEnabled(false)
                            .setMode(2)
                            .setProminentFaceOnly(true)
                            .setMinFaceSize(0.1f)
                            .build();
            // Without a working detector the selfie is accepted as is
            if (!faceDetector.isOperational()) {
                isFaceSuccess = true;
                btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco));
                btnNext.setEnabled(true);
            }
        }
        File selfieFile = FileUtil.getInternalFile(GalteniaPublicApplication.getContext(), selfieFileName, "registration");

        // When no selfie has been saved yet, Next is greyed out and disabled until a capture
        // passes the face check.
        if (selfieFile.exists() && selfieFile.length() > 0) {
            // This loading indicator is cleared by setFaceDetect once detection finishes, or
            // directly in the fallback branch below.
            showLoading();
            bitmapSelfie = BitmapFactory.decodeFile(selfieFile.getAbsolutePath());
            imgAvatar.setImageBitmap(bitmapSelfie);

            if (Util.checkPlayServices(getApplicationContext()) && faceDetector.isOperational()) {
                double width = bitmapSelfie.getWidth();
                double height = bitmapSelfie.getHeight();
                // Keeps the aspect ratio at a width of 320. For example, a 1080x1440 photo gives
                // 320/1080 ≈ 0.2963, and hh = (int)(0.2963 × 1440) = 426.
                double temp = 320 / width;
                int hh = (int) (temp * height);
                Bitmap bitmap = Bitmap.createScaledBitmap(bitmapSelfie, 320, hh, true);
                detectFace(bitmap);
            } else {
                isFaceSuccess = true;
                btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco));
                btnNext.setEnabled(true);
                hideLoading();
            }
        } else {
            btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco_gray));
            btnNext.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {

        // Each click first checks the camera permissions. If any are missing they are requested
        // and the click does nothing else, so the user has to tap again after granting them.
        if (PermissionHelper.getPermissionsNeedRequest(this, ShoppingListAddItemActivity.CAPTURE_PHOTO_PERMISSION_LIST).size() > 0) {
            PermissionHelper.requestPermissions(this, ShoppingListAddItemActivity.CAPTURE_PHOTO_PERMISSION_LIST, ShoppingListAddItemActivity.REQUEST_CAMERA_PERMISSION);
        } else {
            if (view.getId() == R.id.btn_next) {

                if (isFaceSuccess) {
                    try {
                        File fileSelfie = FileUtil.getInternalFile(GalteniaPublicApplication.getContext(), selfieFileName, "registration");
                        File filePass = FileUtil.getInternalFile(GalteniaPublicApplication.getContext(), passportFileName, "registration");

                        // File.length() returns 0 for a file that does not exist, so a missing
                        // selfie or passport image leads to the warning dialog instead of the
                        // upload.
                        if (fileSelfie.length() > 0 && filePass.length() > 0) {
                            startJumioIdentityVerification(filePass, fileSelfie);
                        } else {

                            showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.image_file_not_available),
                                    R.drawable.alert, DialogButton.newInstance(getString(R.string.btn_next), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }));

                        }
                    } catch (Exception error) {
                        showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.image_file_not_available),
                                R.drawable.alert, DialogButton.newInstance(getString(R.string.btn_next), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }));
                    }

                } else {
                    // The returned path is stored so that onActivityResult can load the captured
                    // photo from it.
                    mCurrentPhotoPath = ImageUtil.takePhotoFront(this, AppConstants.RequestCode.REQUEST_CODE_CAMERA, "/.profile/");
                }

            } else if (view.getId() == R.id.btn_retake) {
                mCurrentPhotoPath = ImageUtil.takePhotoFront(this, AppConstants.RequestCode.REQUEST_CODE_CAMERA, "/.profile/");
            }
        }
    }

    public void startJumioIdentityVerification(File filePass, File fileSelfie) {
        // In demo mode the upload is skipped, and the flow ends in the same info dialog and
        // RESULT_OK as a successful response.
        if(isDemoDev()){
            showAlertWithIconDialog(getString(R.string.title_info), getString(R.string.identity_verification_take_some_time),
                    -1,
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent result = new Intent();
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    })
            );
        }else {
            // A multipart request carrying the user token header, the passport image as
            // "frontsideImage" and the selfie as "faceImage". Its outcome arrives in
            // onNetworkResponseSuccess or onNetworkResponseError.
            NetworkMultipartRequest request = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_JUMIO_NETVERIFY));
            request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
            request.setFileToUpload("frontsideImage", filePass);
            request.setFileToUpload("faceImage", fileSelfie);
            makeNetworkRequest(request);
            showLoading();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Util.checkPlayServices(getApplicationContext())) {
            // The detector is released only when it exists and is operational.
            if (faceDetector != null && faceDetector.isOperational()) {
                faceDetector.release();
            }
        }
        if (fdAsyncTask != null) {
            // Cancels the latest detection task with interruption, so a pending result is not
            // applied after the activity is gone.
            fdAsyncTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.RequestCode.REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            if (mCurrentPhotoPath != null) {
                try {
                    // Glide shows the raw capture as a quick preview. Any failure is only logged,
                    // and detection goes ahead regardless.
                    Glide.with(this).load(mCurrentPhotoPath).into(imgAvatar);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The photo is decoded again with its EXIF rotation applied, so detection and the
                // saved selfie both use upright pixels.
                bitmapSelfie = rotateBitmap(mCurrentPhotoPath);
                if (bitmapSelfie != null) {
                    double width = bitmapSelfie.getWidth();
                    double height = bitmapSelfie.getHeight();
                    double temp = 320 / width;
                    int hh = (int) (temp * height);
                    Bitmap bitmap = Bitmap.createScaledBitmap(bitmapSelfie, 320, hh, true);

                    // Without a working detector the capture is accepted at once and saved
                    // compressed to the selfie file.
                    if (Util.checkPlayServices(getApplicationContext()) && faceDetector.isOperational()) {
                        detectFace(bitmap);
                    } else {
                        isFaceSuccess = true;
                        File photoToUpload = FileUtil.getInternalFile(GalteniaPublicApplication.getContext(), selfieFileName, "registration");
                        BitmapHelper.compressAndSaveImage(bitmapSelfie, 200, photoToUpload);
                        btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco));
                        btnNext.setEnabled(true);
                    }
                } else {
                    // A photo that cannot be decoded, or a missing photo path, is shown as a
                    // failed face check.
                    setFaceDetect(false);
                }
            } else {
                setFaceDetect(false);
            }
        }
    }

    /**
     * Decodes the file, then rotates it by its EXIF orientation tag. The values 6, 3 and 8 are the
     * EXIF codes for 90, 180 and 270 degree rotation. Any other value leaves the bitmap as
     * decoded. If reading EXIF fails, a toast shows the message and the unrotated bitmap is
     * returned.
     */
    private Bitmap rotateBitmap(String photoPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        try {
            ExifInterface ei = new ExifInterface(photoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.e("Rotate Bitmap", "" + orientation);
            switch (orientation) {
                case 6:
                    bitmap = FileUtil.rotateImage(bitmap, 90);
                    break;
                case 8:
                    bitmap = FileUtil.rotateImage(bitmap, 270);
                    break;
                case 3:
                    bitmap = FileUtil.rotateImage(bitmap, 180);
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Runs face detection on the scaled bitmap away from the UI thread; the String parameters are
     * not used. Results are posted back through setFaceDetect, which switches to the UI thread
     * itself.
     */
    private class FDAsyncTask extends AsyncTask<String, Void, Void> {
        private final Bitmap selfieImage;

        public FDAsyncTask(Bitmap selfieImage) {
            this.selfieImage = selfieImage;
        }

        @Override
        protected Void doInBackground(String... params) {
            Frame frame = new Frame.Builder().setBitmap(selfieImage).build();
            SparseArray<Face> faces = faceDetector.detect(frame);

            Log.d("Face", "Faces detected: " + String.valueOf(faces.size()));
            if (faces.size() > 0) {
                // Faces are checked in order, and the first one that passes ends the loop. Each
                // face rejected before it posts a failure first. For a 320-wide frame the width
                // threshold is 320/5*2 = 128 px, because the integer division happens before the
                // multiply.
                for (int i = 0; i < faces.size(); ++i) {
                    Face face = faces.valueAt(i);
                    Log.e("Face size:", "X:" + face.getPosition().x + " Y:" + face.getPosition().y + "X Width: " + (face.getPosition().x + face.getWidth()) + "Y Height: " + (face.getPosition().y + face.getHeight()) + "WH" + frame.getBitmap().getWidth() + "," + frame.getBitmap().getHeight());
                    // Accept a face that is wide enough and lies within the expected area of the frame
                    if (face.getWidth() > frame.getBitmap().getWidth() / 5 * 2 && (face.getPosition().x > 6 && face.getPosition().x < 150) && (face.getPosition().y > 6 && face.getPosition().y < 200)) {
                        setFaceDetect(true);
                        File photoToUpload = FileUtil.getInternalFile(GalteniaPublicApplication.getContext(), selfieFileName, "registration");
                        // Saves the full-size rotated bitmapSelfie, not the scaled frame that was
                        // checked.
                        BitmapHelper.compressAndSaveImage(bitmapSelfie, 200, photoToUpload);
                        break;
                    } else {
                        setFaceDetect(false);
                    }
                }
            } else {
                setFaceDetect(false);
            }
            return null;
        }
    }

    public void detectFace(Bitmap selfieImage) {
        // The field holds only the most recently started task, and that is the one onDestroy
        // cancels.
        fdAsyncTask = (FDAsyncTask) new FDAsyncTask(selfieImage).execute();
    }

    /**
     * The parameter shadows the field of the same name, so the field is written through
     * SelfieActivity.this.
     */
    public void setFaceDetect(boolean isFaceSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                tvFaceStatus.setVisibility(View.VISIBLE);
                if (isFaceSuccess) {
                    SelfieActivity.this.isFaceSuccess = true;
                    tvFaceStatus.setText(getString(R.string.face_approved));
                    tvFaceStatus.setTextColor(getResources().getColor(R.color.calendar_text_5));
                    btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco));
                    btnNext.setEnabled(true);
                    // Records which capture path was last accepted.
                    lastPhotoPath = mCurrentPhotoPath;
                } else {
                    SelfieActivity.this.isFaceSuccess = false;
                    tvFaceStatus.setText(getString(R.string.face_failed));
                    tvFaceStatus.setTextColor(getResources().getColor(R.color.mco_button_colorPrimary));

                    btnNext.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco_gray));
                    btnNext.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {
        // Hides any open message before the base class handles the error.
        hideMessage();
        super.onNetworkResponseError(response, error);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        hideMessage();
        // The response's URL is matched case-insensitively against the verification endpoint. Only
        // that request shows the dialog, and tapping OK returns RESULT_OK to PassportMainActivity.
        if (APIConstants.getApi(APIConstants.API_JUMIO_NETVERIFY).equalsIgnoreCase(response.getRequest().getUrl())) {
            showAlertWithIconDialog(getString(R.string.title_info), getString(R.string.identity_verification_take_some_time),
                    -1,
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent result = new Intent();
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    })
            );
        }
    }
}
