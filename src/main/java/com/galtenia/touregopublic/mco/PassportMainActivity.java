/*
 * Handles the passport step that comes before the selfie. It starts in a not-yet-scanned state,
 * takes the scan result, checks it against the stored user, shows the saved image, then passes
 * that image file to SelfieActivity. hidePassportImage and showPassportImage each rebind the next
 * button, so whichever ran last decides whether next rescans or opens the selfie screen. The
 * fileName and user fields carry the scan result through to the selfie launch and the final
 * routing, and onDestroy empties the registration folder that holds the image.
 */
package com.galtenia.touregopublic.mco;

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
import com.galtenia.touregopublic.CustomErrorException;
import com.galtenia.touregopublic.mco.helper.MicroblinkImageRecognizerHelper;
import com.galtenia.touregopublic.mco.identityVerification.SelfieActivity;
import com.galtenia.touregopublic.scanner.MyImageListener;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.FileUtil;

import java.io.File;

public class PassportMainActivity extends MCOActivity implements View.OnClickListener {

    private ImageView imvPassport;
    private UserModel user;
    private String fileName;
    private Bitmap passportBitmapPhoto;
    private MicroblinkImageRecognizerHelper microblinkImageRecognizerHelper;
    /**
     * Request code for SelfieActivity; onActivityResult compares against it to tell the selfie
     * result from the result with code 209.
     */
    private int SELFIE_RESULT_CODE = 2000;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("scanpassport", "onDestroy");
        // Clearing the registration cache deletes the scanned passport image once this screen is
        // destroyed, including after the finish call in onActivityResult.
        FileUtil.clearInternalCacheFolder(GalteniaPublicApplication.getContext(), "registration");
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_passport_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(this.getResources().getString(R.string.title_scan_passport));
        imvPassport = findViewById(R.id.imv_passport);

        // Get user from database
        user = UserHandler.getInstance(this.getApplicationContext()).getCurrentUser();

        microblinkImageRecognizerHelper = new MicroblinkImageRecognizerHelper(this);

        // Starting in the hidden state binds next to scanning, so the first press opens passport
        // scanning.
        hidePassportImage();
        if (user != null && !TextUtils.isEmpty(user.getPassportImage())) {
        }
    }


    public void showPassportImage(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null bitmap, for example when BitmapFactory cannot decode the file, falls back
                // to the sample passport drawable.
                if (bitmap == null) {
                    imvPassport.setImageDrawable(getResources().getDrawable(R.drawable.passport_sample));
                } else {
                    imvPassport.setImageBitmap(bitmap);
                }

                findViewById(R.id.btn_retake).setOnClickListener(PassportMainActivity.this);
                findViewById(R.id.btn_retake).setVisibility(View.VISIBLE);

                findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PassportMainActivity.this, SelfieActivity.class);
                        // Only the file name from the last accepted scan is passed, not the
                        // bitmap.
                        intent.putExtra("KEY_PASSPORT_IMAGE", fileName);
                        startActivityForResult(intent, SELFIE_RESULT_CODE);
                    }
                });
            }
        });
    }

    public void hidePassportImage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_retake).setVisibility(View.GONE);
                // This state shows the failure hint and makes next restart scanning instead of
                // opening the selfie screen.
                findViewById(R.id.ll_passportFail).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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

        // A result with code 209 must carry KEY_USER. Its passport number is compared with the
        // stored user's, and only a match loads the image file named by KEY_PASSPORT_IMAGE.
        if (requestCode == 209 && resultCode == RESULT_OK && data != null) {

            UserModel passportUser = data.getParcelableExtra("KEY_USER");

            // if the passport number matches, load the scanned passport image
            if (user.getPassportProfile().getPassportNumber().equals(
                    passportUser.getPassportProfile().getPassportNumber())) {

                fileName = data.getStringExtra("KEY_PASSPORT_IMAGE");

                // An empty file name leaves the screen unchanged, with no message.
                if (!TextUtils.isEmpty(fileName)) {
                    File file = FileUtil.getInternalFile(this, fileName, "registration");

                    // A missing or zero-byte file counts as a failed capture: it is logged, the
                    // user is told to fit the passport in the box, and next goes back to scanning.
                    if (!file.exists() || file.length() <= 0) {
                        Log.i("scanpassport", "user passport doesnt exist");
                        MyImageListener.logImageNullError(new CustomErrorException(), "user passport doesnt exist");
                        DialogButton buttonPositive = DialogButton.newInstance(this.getString(R.string.ok), null);
                        showMessage(null, getString(R.string.position_passport_to_fit_the_box), buttonPositive);
                        hidePassportImage();
                    } else {
                        Log.i("scanpassport", "user passport exist");
                        showPassportImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
                        // The user is replaced with the scanned one only when the image file
                        // exists.
                        user = passportUser;
                    }
                }
            } else {
                // Show error message. Passport number not match.
                showAlertWithIconDialog(
                        this.getString(R.string.title_warning),
                        this.getString(R.string.passport_not_match),
                        -1,
                        DialogButton.newInstance(this.getString(R.string.btn_ok), null));
            }

        } else if (requestCode == SELFIE_RESULT_CODE && resultCode == RESULT_OK && data != null) {
            // finish runs first so this screen leaves the back stack. The expiry check then uses
            // the user accepted from the scan: when isPastDate reports the expiry as past, the
            // expiry screen opens instead of the declaration.
            finish();
            if (DateUtil.isPastDate(user.getPassportProfile().getMyPassportExpiry())) {
                openMCOPassportExpiry();
            } else {
                openMCODeclaration();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_retake) {
            Bundle bundle = new Bundle();
            // Retake reopens scanning with an empty bundle, the same call that next makes in the
            // hidden state.
            openPassportScanningActivity(bundle);
        }
    }
}
