/*
 * Handles the choice between check-in and hand-carry. Hand-carry opens the map. Check-in first
 * requires a login, then reaches the declaration screen either directly when the isIVSuccess extra
 * is true, or through a Jumio verification query. On success or pending, that query path also
 * checks that the current user's passport has not expired.
 */
package com.galtenia.touregopublic.mco;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.helper.JumioHelper;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.PrefUtil;

public class GSTRefundLocationActivity extends MCOActivity implements View.OnClickListener {

    public static final String KEY_API_TOKEN = "KEY_API_TOKEN";
    public static final String KEY_API_SECRET = "KEY_API_SECRET";
    public static final String KEY_DATACENTER = "KEY_DATACENTER";

    private JumioHelper jumioHelper;

    /**
     * Read from the isIVSuccess extra. It stays false when there are no extras or the key is
     * absent, which forces a verification query on check-in.
     */
    private boolean isIVSuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.galtenia_mobile_checkout));

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            isIVSuccess = bundle.getBoolean("isIVSuccess");
        }

        findViewById(R.id.rvCheckIn).setOnClickListener(this);
        findViewById(R.id.rvHandCarry).setOnClickListener(this);

        jumioHelper = new JumioHelper(this);
    }



    @Override
    protected void onDestroy() {
        jumioHelper.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rvCheckIn:
                // Checked in order: login first, then verification. A true isIVSuccess skips both
                // the Jumio query and the passport expiry check in goToNextScreen.
                if(!PrefUtil.isLogIn(this)) {
                    openLoginPage(true);
                }else if(!isIVSuccess){
                    // The loading message is shown here rather than in
                    // requestIdentityVerificationResult; each callback hides it.
                    showLoading(getString(R.string.loading));
                    requestIdentityVerificationResult();
                }else{
                    openMCODeclaration();
                }

                break;

            case R.id.rvHandCarry:
                openMCOMap(false);
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void requestNetverifyResult(){

    }

    public void requestIdentityVerificationResult(){
        // Passes false to the helper, where DeclarationClaimActivity passes true. Pending is
        // treated the same as success here.
        jumioHelper.getJumioResult(new JumioHelper.JumioResultCallback() {

            @Override
            public void onSuccess() {
                hideMessage();
                goToNextScreen();
            }

            @Override
            public void onFail(String message) {
                hideMessage();
                showAlertWithIconDialog(getString(R.string.title_warning), message, R.drawable.alert,
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick (View v){
                                finish();
                                openHomePage();
                            }
                        }));
            }

            @Override
            public void onPending() {
                hideMessage();
                goToNextScreen();
            }

            @Override
            public void onNone() {
                hideMessage();
                // No verification on record sends the user to the passport screen instead of
                // showing an error.
                openMCOPassportMain();
            }
        },false);
    }

    public void goToNextScreen() {
        // With no current user the login page opens. Otherwise a passport expiry date in the past
        // leads to the expiry screen instead of the declaration.
        UserModel userModel = UserHandler.getInstance(this).getCurrentUser();
        if (userModel == null) {
            openLoginPage(true);
        } else {
            if (DateUtil.isPastDate(userModel.getPassportProfile().getMyPassportExpiry())) {
                openMCOPassportExpiry();
            } else {
                openMCODeclaration();
            }
        }

    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_gstrefund_location;
    }
}
