/*
 * Second reset step, in which the user retypes the full email or phone number for the single
 * channel received in the arguments. That value is posted with the username to the
 * verify-forgot-password endpoint. getContentView reads the arguments, hides the input for the
 * other channel and fills the prompt text. onClick builds and sends the request. On success a
 * message is shown whose OK button opens the reset-password screen with the username, and on
 * failure the server message is shown.
 */
package com.galtenia.touregopublic.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtenia.commons.fragment.CustomFragmentWhiteHeader;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.HashMap;

public class ForgotPasswordSelectResetMethod2Fragment extends CustomFragmentWhiteHeader implements View.OnClickListener {
    private TextView tvCompleteEmailMobile;
    private TextView tvEmailMobile;
    private TextView btnConfirm;
    private EditText edEmail, edMobile;
    /**
     * Filled from the arguments in getContentView, and left null when the fragment has no
     * arguments bundle.
     */
    private String email, mobile, username;

    public static ForgotPasswordSelectResetMethod2Fragment newInstance(Context context, Bundle bd) {
        return (ForgotPasswordSelectResetMethod2Fragment) Fragment.instantiate(context, ForgotPasswordSelectResetMethod2Fragment.class.getName(), bd);
    }


    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password_select_method2, container, false);


        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key becomes "". For example, a bundle from the phone-only path yields
            // email "" and a non-empty mobile.
            email = bundle.getString("email", "");
            mobile = bundle.getString("mobile", "");
            username = bundle.getString("username", "");
        }

        tvCompleteEmailMobile = (TextView) view.findViewById(R.id.txt_complete_email_mobile);
        tvEmailMobile = (TextView) view.findViewById(R.id.txt_email_mobile);
        edEmail = view.findViewById(R.id.ed_email);
        edMobile = view.findViewById(R.id.ed_mobile);

        // Email is checked first, so when both values are present the mobile input is hidden and
        // the email path is used.
        if (!TextUtils.isEmpty(email)) {
            edMobile.setVisibility(View.GONE);
            // The string resource is treated as a format template, and the name of the channel is
            // inserted into it.
            tvCompleteEmailMobile.setText(String.format(getString(R.string.forget_password_select_method2), getString(R.string.email_address)));
            tvEmailMobile.setText(email);
        } else if (!TextUtils.isEmpty(mobile)) {
            edEmail.setVisibility(View.GONE);
            tvCompleteEmailMobile.setText(String.format(getString(R.string.forget_password_select_method2), getString(R.string.hint_mobile_number)));
            tvEmailMobile.setText(mobile);
        }

        btnConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        btnConfirm.setOnClickListener(this);

        return view;
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.forgot_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                String enteredEmail = edEmail.getText().toString().trim();
                String enteredMobile = edMobile.getText().toString().trim();

                // Returns silently when both inputs are empty. Because the other channel's input
                // is hidden, this in practice checks only the visible field.
                if (TextUtils.isEmpty(enteredEmail) && TextUtils.isEmpty(enteredMobile)) {
                    return;
                } else {
                    showLoading(null);
                    // The branch follows the channel passed in the arguments, not the field the
                    // user typed into.
                    if (!TextUtils.isEmpty(email)) {
                        // Only the email path checks format here, and the phone number is posted
                        // as typed after trimming.
                        if (!Util.checkEmail(enteredEmail)) {
                            // Uses the three-argument showError overload with a title and a
                            // message, which this class does not override.
                            showError(getString(R.string.dialog_title_error), getString(R.string.feedback_input_email_invalid), null);
                            return;
                        }
                        HashMap<String, Object> paramsForgot = new HashMap<>();
                        paramsForgot.put("email", enteredEmail);
                        paramsForgot.put("username", username);

                        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_VERIFY_FORGOT_PASSWORD), paramsForgot));

                    } else if (!TextUtils.isEmpty(mobile)) {

                        HashMap<String, Object> paramsForgot = new HashMap<>();
                        paramsForgot.put("phone_number", enteredMobile);
                        paramsForgot.put("username", username);
                        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_VERIFY_FORGOT_PASSWORD), paramsForgot));
                    }
                }
                break;
        }
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        hideMessage();
        // Navigation waits until the user taps OK, and the username is the only value handed to
        // the reset-password screen.
        showMessage(null, getString(R.string.forgot_pwd_success), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                bd.putString("username", username);
                navigationController.openResetPasswordScreen(bd);
            }
        }));
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException e) {
        // Dismisses the loading state before showing the server's error message.
        hideMessage();

        showError(response.getMessage(), null);
    }
}
