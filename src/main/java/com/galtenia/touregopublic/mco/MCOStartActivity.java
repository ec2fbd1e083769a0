/*
 * Start screen of the mobile checkout flow, which decides the first screen the user reaches. Next
 * sends a login-only validity request, and a successful reply, matched by request URL, starts the
 * Wi-Fi and location check. Inside the refund zone the route depends on demo mode and airside
 * status; on airside the identity verification result is fetched and its callbacks choose the
 * passport, expiry, declaration or refund-location screen. isAtAirSide carries the location result
 * into the verification callbacks.
 */
package com.galtenia.touregopublic.mco;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.helper.JumioHelper;
import com.galtenia.touregopublic.mco.helper.WifiLocationMCOHelper;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

/**
 * Activity for Mobile Check Out Start
 */
public class MCOStartActivity extends MCOActivity implements View.OnClickListener {

    private WifiLocationMCOHelper wifiLocationMCOHelper;
    private JumioHelper jumioHelper;
    /**
     * Written in insideRefundZone before verification is requested and read by the onSuccess and
     * onNone callbacks; it stays false if verification is started by any other path.
     */
    private boolean isAtAirSide = false;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_mcostart;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.galtenia_mobile_checkout));
        // Sets the flag to true each time this screen is created, whatever value it had before.
        PrefUtil.setAliPayAvailable(this, true);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.tvNeedHelp).setOnClickListener(this);
        jumioHelper = new JumioHelper(this);
        wifiLocationMCOHelper = new WifiLocationMCOHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Compares each running service's class name with the given class and returns on the first
     * match. On recent Android versions getRunningServices reports only the caller's own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("Service status", "Running");
                return true;
            }
        }
        Log.i ("Service status", "Not running");
        return false;
    }

    @Override
    protected boolean hasRightButton(){
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            // Login comes first because the validity request needs the stored user token as a
            // header.
            if(!PrefUtil.isLogIn(this)){
              openLoginActivityFromMCO();
            }else {
                checkMCOValidity();
            }
        } else if (v.getId() == R.id.tvNeedHelp) {
            showAlertWithIconDialog(getString(R.string.mco_need_help_support), getString(R.string.mco_call) + " \n " + getString(R.string.mco_email), -1, null);
        }
    }

    @Override
    public void promptAlertNotInZone() {
        hideMessage();
        // The OK listener does nothing, so the user remains on this screen and can press Next
        // again.
        showAlertWithIconDialog(getString(R.string.title_warning), getString(R.string.not_in_refund_zone), R.drawable.alert, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }));
    }

    public void checkMCOValidity(){
        // The reply is handled in onNetworkResponseSuccess, which recognises it by comparing
        // request URLs.
        makeNetworkRequest(
                GalteniaNetworkRequest.getInstance()
                        .requestNetworkPost(APIConstants.getApi(APIConstants.API_CHECK_USER_MCO_Validity))
                        .addHeader("USER-TOKEN", PrefUtil.getUserToken(this))
                        .addParam("version", "20200101")
        );
    }

    public void checkWifiAndLocation(){
        // This loading indicator stays up until a location or verification callback hides it;
        // outSideRefundZone hides it through promptAlertNotInZone.
        showLoading();
        wifiLocationMCOHelper.checkMCOWifiLocation(new WifiLocationMCOHelper.LocationCallback() {
            @Override
            public void insideRefundZone(boolean isAirside) {
                isAtAirSide = isAirside;
                PrefUtil.setIsatAirside(MCOStartActivity.this, isAirside);
                // Demo mode wins over the location type and skips identity verification entirely.
                if (isDemoDev()){
                    hideMessage();
                    openMCODeclaration();
                } else if (isAirside){
                    showLoading(getString(R.string.loading));
                    // Loading stays visible with a label while the verification result is fetched;
                    // only airside users reach this path here.
                    requestIdentityVerificationResult();
                } else{
                    hideMessage();
                    openMCOGSTRefundLocation(false);
                }


            }

            @Override
            public void outSideRefundZone() {
                promptAlertNotInZone();
            }
        });
    }

    public void requestIdentityVerificationResult(){
        jumioHelper.getJumioResult(new JumioHelper.JumioResultCallback() {


            @Override
            public void onSuccess() {
                hideMessage();
                // Verified airside users go to goToNextScreen; otherwise the refund-location
                // screen opens with true, unlike the false used when there is no result.
                if (isAtAirSide)
                    goToNextScreen();
                else
                    openMCOGSTRefundLocation(true);
            }

            @Override
            public void onFail(final String errorMsg) {
                hideMessage();

                showAlertWithIconDialog(getString(R.string.title_warning), errorMsg, R.drawable.alert, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        openHomePage();
                    }
                }));
            }

            @Override
            public void onPending() {
                // A pending verification is treated like success for routing, with no airside
                // check.
                hideMessage();
                goToNextScreen();
            }

            @Override
            public void onNone() {
                hideMessage();
                // With no verification on record, airside users are sent to passport capture;
                // others go to the refund-location screen with false.
                if (isAtAirSide)
                    openMCOPassportMain();
                else
                    openMCOGSTRefundLocation(false);

            }
        }, false);
    }

    public void goToNextScreen(){
        UserModel currentUser = UserHandler.getInstance(this).getCurrentUser();

        // Order matters: a missing user goes to login before the passport profile is read, then an
        // expiry date in the past goes to the expiry screen, and only otherwise does the
        // declaration open.
        if(currentUser == null){
            openLoginPage(true);
        }else if(DateUtil.isPastDate(currentUser.getPassportProfile().getMyPassportExpiry())) {
            openMCOPassportExpiry();
        }else{
            openMCODeclaration();
        }
    }


    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException e){
        hideMessage();
        super.onNetworkResponseError(response, e);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response){
        // The URLs are compared without regard to case. The loading indicator is left up in this
        // branch because checkWifiAndLocation shows its own and its callbacks hide it.
        if (APIConstants.getApi(APIConstants.API_CHECK_USER_MCO_Validity).equalsIgnoreCase(response.getRequest().getUrl())) {
            checkWifiAndLocation();
        } else {
            hideMessage();
            super.onNetworkResponseSuccess(response);
        }
    }

}
