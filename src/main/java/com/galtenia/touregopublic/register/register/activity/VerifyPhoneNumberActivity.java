/*
 * Checks a phone number with a one-time code. An SMS code is requested as soon as the screen
 * opens, and the user then types the code and confirms it with the server. Both calls go through
 * the shared network request path, and onNetworkResponseSuccess tells them apart by comparing the
 * response's request URL with each API address. A successful SMS send locks the resend button
 * behind a 30-second countdown, and a successful verification returns RESULT_OK with a
 * verification flag to the caller.
 */
package com.galtenia.touregopublic.register.register.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.HashMap;

public class VerifyPhoneNumberActivity extends HasBackActivity {

    TextView tvPhoneNumber;
    TextView tvTimer;
    TextView btnResend;
    TextView btnConfirm;
    EditText etOTP;

    /**
     * Read from the launching intent's phoneNumber extra and shown after a plus sign; it is sent
     * unchanged in both requests.
     */
    String phoneNumber;

    /**
     * Started after each successful SMS send and cancelled in onDestroy.
     */
    CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.otp_title);
        tvPhoneNumber = (TextView) findViewById(R.id.txt_phone_number);
        tvTimer = (TextView) findViewById(R.id.resend_timer);
        etOTP = (EditText) findViewById(R.id.ed_otp);
        btnResend = (TextView) findViewById(R.id.btn_resend);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSMS();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                sendVerificationCode();
            }
        });
        // Counts 30 seconds in 1-second ticks; a tick with 29400 ms left shows 29, because integer
        // division drops the remainder.
        timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTimer.setText(String.format(getString(R.string.resend_timer),  String.valueOf((millisUntilFinished / 1000))));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the resend button is enabled and restored to its normal
                // color, and the timer text is cleared.
                btnResend.setTextColor(getResources().getColor(R.color.primary_selector));
                btnResend.setEnabled(true);
                tvTimer.setText("");
            }
        };
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        tvPhoneNumber.setText(getString(R.string.profile_title_phone_number) + " +" + phoneNumber);



        // The first code is requested when the screen opens, without waiting for the user.
        sendSMS();
    }

    /**
     * Posts the stored number to the SMS endpoint and shows a loading indicator.
     */
    private void sendSMS() {
        HashMap<String, Object> req = new HashMap<>();
        req.put("phone_number", phoneNumber);
        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_SEND_SMS_VERIFICATION_CODE), req));
        showLoading(getString(R.string.loading));
    }

    private void sendVerificationCode() {
        HashMap<String, Object> req = new HashMap<>();
        req.put("phone_number", phoneNumber);
        // The typed code is sent exactly as entered.
        req.put("verify_code", etOTP.getText().toString());
        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_SEND_VERIFICAITON_CODE), req));
        showLoading(getString(R.string.loading));
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException ex) {
        showError(response.getMessage(), null);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        // The URL comparison ignores case; a response from neither endpoint gets only the base
        // handling.
        if (APIConstants.getApi(APIConstants.API_SEND_SMS_VERIFICATION_CODE).equalsIgnoreCase(response.getRequest().getUrl())) {
            btnResend.setTextColor(Color.GRAY);
            btnResend.setEnabled(false);
            // Each successful SMS send restarts the countdown at 30 seconds.
            timer.start();
        } else if (APIConstants.getApi(APIConstants.API_SEND_VERIFICAITON_CODE).equalsIgnoreCase(response.getRequest().getUrl())) {
            Intent data = new Intent();
            data.putExtra("verification", true);
            setResult(RESULT_OK, data);
            finish();
        }

    }

    @Override
    public void onDestroy() {
        // Cancelling stops any remaining ticks and onFinish from touching the views after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_verify_phone_number;
    }

    @Override
    protected int getRightMenuContentView() {
        return 0;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }
}
