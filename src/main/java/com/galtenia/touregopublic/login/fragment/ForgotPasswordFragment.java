/*
 * Collects a username for password recovery, posts it to the forgot-password endpoint, and routes
 * to the next step according to which contact channels the server returns. The send button posts
 * the trimmed input under "username", while the keyboard Go action runs validateForm, which posts
 * it under "email" or "phone_number" depending on its format. Both paths show a loading state
 * first, and the shared network callbacks dismiss it. On success the returned email and phone
 * decide the route: both open the method chooser, and one alone goes straight to the second-step
 * screen.
 */
package com.galtenia.touregopublic.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends CustomFragmentWhiteHeader implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Read again in the success callback, so the bundle passed forward carries whatever the field
     * holds at that moment.
     */
    private EditText edUsername;
    private TextView tvSend;

    /**
     * Created through Fragment.instantiate with no arguments, unlike the later screens, which
     * receive a bundle.
     */
    public static ForgotPasswordFragment newInstance(Context context) {
        return (ForgotPasswordFragment) Fragment.instantiate(context, ForgotPasswordFragment.class.getName());
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the fields and listeners that onClick, onEditorAction and showError rely on, so it
        // must run before any of them.
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        edUsername = (EditText) view.findViewById(R.id.ed_login_username);
        edUsername.setOnEditorActionListener(this);

        tvSend = (TextView) view.findViewById(R.id.tv_send);
        tvSend.setOnClickListener(this);
        return view;
    }

    @Override
    protected void setTitleName() {
        setTitleName(R.string.forgot_pwd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Trimming makes whitespace-only input count as empty, so "   " is rejected.
                String username = edUsername.getText().toString().trim();
                if(TextUtils.isEmpty( username )){
                    showError(getString(R.string.register_galtenia_id_invalid_length),null);
                    return;
                }
                // The loading state stays up until one of the network callbacks calls hideMessage.
                showLoading(null);
                HashMap<String, Object> paramsForgot = new HashMap<>();
                paramsForgot.put("username",username);
                makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_FORGOT_PASSWORD), paramsForgot));
                break;
        }
    }

    /**
     * Returns false and shows an error when the username is empty or fails Util.checkUsername, and
     * true otherwise. The email check runs before the contact-number check, so input matching both
     * is sent as an email.
     */
    private boolean validateForm() {
        String username = edUsername.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            showError(getString(R.string.login_warning_empy_email_phone), null);
            return false;
        } else if (!Util.checkUsername(username)) {
            showError(getString(R.string.login_warning_invalid_email_phone), null);
            return false;
        }

        showLoading(null);
        if (Util.checkEmail(username)) {
            HashMap<String, Object> paramsForgot = new HashMap<>();
            paramsForgot.put("email", username);
            makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_FORGOT_PASSWORD), paramsForgot));

        } else if (Util.checkContactNumber(username)) {
            HashMap<String, Object> paramsForgot = new HashMap<>();
            // Strips every "+" so that, for example, "+123456" is posted as "123456".
            paramsForgot.put("phone_number", username.trim().replace("+", ""));
            makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_FORGOT_PASSWORD), paramsForgot));
        }
        return true;
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException e) {
        hideMessage();
        // The message is taken from the server response and goes through the showError override
        // below.
        showError(response.getMessage(), null);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        hideMessage();
        try {
            // JSONObject.getString throws when a key is absent, so a response missing "email" or
            // "phone_number" lands in the catch block and no navigation happens.
            JSONObject jsonObject = response.getJsonObjectData();
            String email = jsonObject.getString("email");
            String phone = jsonObject.getString("phone_number");

            // The phone value is forwarded under the key "mobile", which is the name the next
            // screens read.
            if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)){
                Bundle bd = new Bundle();
                bd.putString("email",email);
                bd.putString("mobile",phone);
                bd.putString("username", edUsername.getText().toString().trim());
                navigationController.openForgotPasswordSelectResetMethod(bd);
            }
            else if(!TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)){
                Bundle bd = new Bundle();
                bd.putString("email",email);
                bd.putString("username", edUsername.getText().toString().trim());
                navigationController.openForgotPasswordSelectResetMethod2(bd);
            }
            else if(TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)){
                Bundle bd = new Bundle();
                bd.putString("mobile",phone);
                bd.putString("username", edUsername.getText().toString().trim());
                navigationController.openForgotPasswordSelectResetMethod2(bd);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go action triggers validation, and returning false leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            validateForm();
        }
        return false;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    @Override
    public void showError(String message, DialogButton rightButton) {
        super.showError(message, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityHelper.showKeyboard(edUsername);
            }
        }));
    }
}
