/*
 * Takes the user from a passport scan to the selfie step, and then to the next screen. onCreate
 * loads the current user and starts in the "no passport yet" state, where Next opens the scanner.
 * A scan result is accepted only if its passport number matches the stored user's. The image file
 * it names is then decoded and shown, and Next is rewired to open SelfieActivity with that file
 * name. When the selfie step returns OK, this activity finishes and opens either the expiry screen
 * or the declaration screen. The fields user and fileName carry data from the result handler to
 * the Next listener.
 */
package com.galtenia.touregopublic.mco.identityVerification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.CustomErrorException;
import com.galtenia.touregopublic.mco.MCOActivity;
import com.galtenia.touregopublic.mco.helper.MicroblinkImageRecognizerHelper;
import com.galtenia.touregopublic.scanner.MyImageListener;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.FileUtil;

import java.io.File;

public class PassportMainActivity extends MCOActivity implements View.OnClickListener {

    private UserModel user;
    private Bitmap passportBitmapPhoto;

    private MicroblinkImageRecognizerHelper microblinkImageRecognizerHelper;
    private String fileName;
    private ImageView imvPassport;
    /**
     * Request code for SelfieActivity, matched again in onActivityResult.
     */
    private int SELFIE_RESULT_CODE = 2000;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_passport_main;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("scanpassport", "onDestroy");
        // Clears the "registration" cache folder through FileUtil. That is the same folder name
        // under which both the passport image and the selfie file are looked up.
        FileUtil.clearInternalCacheFolder(GalteniaPublicApplication.getContext(), "registration");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_scan_passport));

        imvPassport = (ImageView)findViewById(R.id.imv_passport);

        user = UserHandler.getInstance(getApplicationContext()).getCurrentUser();

        microblinkImageRecognizerHelper = new MicroblinkImageRecognizerHelper(this);

        // Starts in the scan state, so the first tap on Next opens the scanner rather than the
        // selfie screen.
        hidePassportImage();
        if(user != null) {
            TextUtils.isEmpty(user.getPassportImage());
        }
    }

    /**
     * Posts to the UI thread. A null bitmap falls back to the sample drawable. Next is replaced so
     * that it starts SelfieActivity with the current fileName, so fileName must be set before the
     * user taps Next.
     */
    public void showPassportImage(Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) {
                    imvPassport.setImageDrawable(getResources().getDrawable(R.drawable.passport_sample));
                } else {
                    imvPassport.setImageBitmap(bitmap);
                }
                findViewById(R.id.btn_retake).setOnClickListener(PassportMainActivity.this);
                findViewById(R.id.btn_retake).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PassportMainActivity.this, SelfieActivity.class);
                        intent.putExtra("KEY_PASSPORT_IMAGE", fileName);
                        startActivityForResult(intent, SELFIE_RESULT_CODE);
                    }
                });


            }
        });
    }

    /**
     * Returns the screen to the scan state: Retake is hidden, the failure layout is shown, and
     * Next opens the scanner with an empty bundle.
     */
    public void hidePassportImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_retake).setVisibility(View.GONE);
                findViewById(R.id.ll_passportFail).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        openPassportScanningActivity(bundle);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstants.RequestCode.REQUEST_PASSPORT_SCAN_RESULT_CODE && resultCode == android.app.Activity.RESULT_OK && data != null) {
            UserModel userInfoData = data.getParcelableExtra("KEY_USER");

            // The scanned passport number must equal the signed-in user's. This comparison assumes
            // user and its passport profile are present.
            if(user.getPassportProfile().getPassportNumber().equals(userInfoData.getPassportProfile().getPassportNumber())){
                fileName = data.getStringExtra("KEY_PASSPORT_IMAGE");
                if(!TextUtils.isEmpty(fileName)) {
                    File imageFile = FileUtil.getInternalFile(this, fileName, "registration");
                    // A missing or zero-length file counts as a failed scan. The user is asked to
                    // fit the passport in the box, and the screen goes back to the scan state.
                    if(imageFile.exists() && imageFile.length() > 0) {
                        Log.i("scanpassport", "user passport exist");
                        showPassportImage(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                    } else {
                        Log.i("scanpassport", "user passport doesnt exist");
                        MyImageListener.logImageNullError(new CustomErrorException(), "user passport doesnt exist");
                        DialogButton buttonDialog = DialogButton.newInstance(getString(R.string.ok), null);
                        showMessage(null, getString(R.string.position_passport_to_fit_the_box), buttonDialog);
                        hidePassportImage();
                    }
                    // The scanned user data replaces the current user whenever a file name came
                    // back, even if the file itself was unusable.
                    user = userInfoData;
                }
            }
            else{
                // On a mismatch, only the warning is shown; fileName and user keep their earlier
                // values.
                showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.passport_not_match), -1,
                        DialogButton.newInstance(getString(R.string.ok), null));
            }



        }else if (requestCode == SELFIE_RESULT_CODE && resultCode == android.app.Activity.RESULT_OK && data != null) {
            finish();
            // The result of DateUtil.isPastDate on the stored passport expiry decides between the
            // expiry screen and the declaration screen.
            if(DateUtil.isPastDate(user.getPassportProfile().getMyPassportExpiry())){//passport exp
                openMCOPassportExpiry();
            }
            else {
                openMCODeclaration();
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_retake) {
            Bundle bundle = new Bundle();
            openPassportScanningActivity(bundle);
        }
    }


}
