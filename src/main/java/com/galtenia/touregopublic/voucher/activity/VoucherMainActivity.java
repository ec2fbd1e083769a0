/*
 * Collects a referral code, typed or scanned from a QR code, and submits it before moving on to
 * the add-card screen. Confirm calls checkCampaignsAvailable, and the campaign-list response picks
 * the next request: with an active campaign the code is validated together with the first
 * campaign's ref code, otherwise, or when that combined check fails, the code is validated alone.
 * Coupons returned in coupon_list are parsed into Campaign objects and saved, then a welcome
 * dialog leads on. The success and error handlers tell requests apart by comparing the response's
 * request URL with the API URLs.
 */
package com.galtenia.touregopublic.voucher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.model.CampaignModel;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.register.register.activity.ScanQRCodeActivity;
import com.galtenia.touregopublic.voucher.model.Campaign;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.AllCapTransformationMethod;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherMainActivity extends HasBackActivity implements View.OnClickListener {

    /**
     * Replaced by the KEY_USER extra whenever the intent carries extras; fromMCO is only forwarded
     * to the next screen.
     */
    private UserModel user = new UserModel();
    private boolean fromMCO = false;

    private EditText edtReferralCode;
    private ImageView scanReferralCode;


    public static final int SCAN_REFERRAL_QR_CODE = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.referral_code);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user = bundle.getParcelable("KEY_USER");
            fromMCO = bundle.getBoolean("fromMCO", false);
        }

        edtReferralCode = (EditText) findViewById(R.id.edt_referral_code);
        edtReferralCode.setTransformationMethod(new AllCapTransformationMethod());

        // A stored inviter code prefills the field; a null or empty one leaves it blank.
        String refer = PrefUtil.getInviterReferralCode(this);
        if (refer != null) {
            if (!refer.equals("")) {
                edtReferralCode.setText(refer);
            }
        }

        scanReferralCode = (ImageView) findViewById(R.id.scan_referral_code);

        scanReferralCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(VoucherMainActivity.this, ScanQRCodeActivity.class);
                // The scan result comes back through onActivityResult under this request code.
                startActivityForResult(intent, SCAN_REFERRAL_QR_CODE);
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.btn_skip).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                Util.hideSoftKeyboard(VoucherMainActivity.this, scanReferralCode);
                // Whitespace alone counts as empty, so "  " shows the empty-code error and sends
                // nothing.
                if (edtReferralCode.getText().toString().trim().length() > 0) {
                    showLoading();
                    checkCampaignsAvailable();
                } else {
                    showMessage(getString(R.string.dialog_title_error),
                            getString(R.string.alert_field_empty_value_enter_promotional_code),
                            DialogButton.newInstance(getString(R.string.ok), null));
                }
                break;
            case R.id.btn_skip:
                openNextPage();
                break;
        }
    }

    /**
     * Combined referral and campaign check; a response without coupons or with an error makes it
     * fall back to sendPromoCode.
     */
    public void validateReferral(String campaign_code) {
        String userToken = PrefUtil.getUserToken(this);

        HashMap<String, Object> params = new HashMap<>();
        // The code is uppercased and then trimmed before sending, so " ab12 " becomes "AB12".
        params.put("referral_code", edtReferralCode.getText().toString().toUpperCase().trim());
        params.put("campaign_code", campaign_code);

        NetworkRequest networkRequestPost = GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_VALIDATE_REFERRAL_BOTH),
                params);
        networkRequestPost.addHeader("USER-TOKEN", userToken);
        makeNetworkRequest(networkRequestPost);
    }

    /**
     * Referral-only check, used when no campaign is active and as the fallback when the combined
     * check fails or returns no coupons.
     */
    private void sendPromoCode() {
        String userToken = PrefUtil.getUserToken(this);

        HashMap<String, Object> params = new HashMap<>();
        params.put("referral_code", edtReferralCode.getText().toString().toUpperCase().trim());

        NetworkRequest networkRequestPost = GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_VALIDATE_REFERRAL),
                params);
        networkRequestPost.addHeader("USER-TOKEN", userToken);
        makeNetworkRequest(networkRequestPost);
        showLoading(getString(R.string.loading));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_REFERRAL_QR_CODE) {
            if (resultCode == RESULT_OK) {
                String code = data.getStringExtra(ScanQRCodeActivity.QRCODE);
                Log.i("referral_code", "scan order code " + code);
                // Only letters and digits are accepted: "AB12" fills the field, while "AB-12" is
                // ignored and the field keeps its current text.
                if (code.matches("[A-Za-z0-9]+")) {
                    edtReferralCode.setText(code);
                }
            }
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        hideMessage();
        // The campaign-list response decides which validation to send; a missing, empty or
        // unparseable campaigns array leads to the referral-only request.
        if (APIConstants.getApi(APIConstants.API_GET_CAMPAIGNLIST_TOURIST).equalsIgnoreCase(response.getRequest().getUrl())) {
            try {
                List<CampaignModel> campaignList = CampaignModel.parseJsonArray(response.getJsonObjectData().optJSONArray("campaigns"));

                if (campaignList == null || campaignList.size() == 0) {
                    sendPromoCode();
                    Log.d("campaign", "campaign ended");
                }
                else {
                    // Only the first campaign's ref code is sent, even when several campaigns are
                    // returned.
                    validateReferral(campaignList.get(0).getRef_code());
                    Log.d("campaign", "campaign available");
                }

            } catch (Exception e) {
                e.printStackTrace();
                sendPromoCode();
            }
        } else if (APIConstants.getApi(APIConstants.API_VALIDATE_REFERRAL).equalsIgnoreCase(response.getRequest().getUrl())
                || APIConstants.getApi(APIConstants.API_VALIDATE_REFERRAL_BOTH).equalsIgnoreCase(response.getRequest().getUrl())) {

            // Code 0 marks success; for the combined endpoint each fallback below switches to the
            // referral-only request, while for the referral-only endpoint it ends on the next page
            // or in an error dialog.
            if (response.getCode() == 0) {
                try {
                    JSONObject data = response.getJsonObjectData();
                    if (data == null) {
                        if (APIConstants.getApi(APIConstants.API_VALIDATE_REFERRAL_BOTH).equalsIgnoreCase(response.getRequest().getUrl())) {
                            sendPromoCode();
                        } else {
                            openNextPage();
                        }
                        return;
                    }
                    // getJSONArray throws when coupon_list is missing, and the catch below treats
                    // that like an empty list.
                    JSONArray couponList = data.getJSONArray("coupon_list");
                    if (couponList != null && couponList.length() > 0) {
                        for(int i = 0; i < couponList.length(); i ++) {
                            JSONObject item = (JSONObject) couponList.get(i);
                            // A new Gson with serializeNulls is built per coupon; each item
                            // becomes a Campaign and is saved through the application context.
                            Type campaignType = new TypeToken<Campaign>() {
                            }.getType();

                            Gson gson = new GsonBuilder()
                                    .serializeNulls()
                                    .create();

                            Campaign campaign = gson.fromJson(item.toString(), campaignType);
                            campaign.save(GalteniaPublicApplication.getContext());
                        }

                        // The next page opens only when the user dismisses this dialog with OK.
                        showMessage(
                                getString(R.string.title_welcome),
                                getString(R.string.get_your_voucher),
                                DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openNextPage();
                                    }
                                })
                        );
                    } else {
                        if (APIConstants.getApi(APIConstants.API_VALIDATE_REFERRAL_BOTH).equalsIgnoreCase(response.getRequest().getUrl())) {
                            sendPromoCode();
                        } else {
                            openNextPage();
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (APIConstants.getApi(APIConstants.API_VALIDATE_REFERRAL_BOTH).equalsIgnoreCase(response.getRequest().getUrl())) {
                        sendPromoCode();
                    } else {
                        openNextPage();
                    }
                    return;
                }
            } else {
                // A failed referral-only check shows the server's message and keeps the user on
                // this screen to try again.
                if (APIConstants.getApi(APIConstants.API_VALIDATE_REFERRAL_BOTH).equalsIgnoreCase(response.getRequest().getUrl())) {
                    sendPromoCode();
                } else {
                    showMessage(
                            getString(R.string.dialog_title_error),
                            response.getMessage(),
                            DialogButton.newInstance(getString(R.string.ok), null)
                    );
                }
            }
        }

    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        hideMessage();
        showMessage(
                getString(R.string.dialog_title_error),
                getString(R.string.error_connection),
                DialogButton.newInstance(getString(R.string.ok),
                        null)
        );
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {
        hideMessage();
        // Server errors on the campaign check or the combined check fall back to the referral-only
        // request; other errors show the response message.
        if (APIConstants.getApi(APIConstants.API_GET_CAMPAIGNLIST_TOURIST).equalsIgnoreCase(response.getRequest().getUrl())
                || APIConstants.getApi(APIConstants.API_VALIDATE_REFERRAL_BOTH).equalsIgnoreCase(response.getRequest().getUrl())) {
            sendPromoCode();
        } else {
            showError(response.getMessage(), null);
        }
    }

    private void openNextPage() {
        Bundle bundle = new Bundle();
        // isFromProfile is always false from here, and fromMCO is passed through unchanged from
        // the incoming extras.
        bundle.putBoolean("isFromProfile", false);
        bundle.putBoolean("fromMCO", fromMCO);
        // finish removes this screen from the back stack, so going back from the add-card screen
        // does not return here.
        finish();
        openAddCardScreen(bundle);
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.common_custom_action_bar_white;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_voucher_main;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }
}
