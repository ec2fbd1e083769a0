/*
 * Collects a feedback form (first name, last name, email and message) and posts it to the feedback
 * API. onCreate fills or hides the location header, binds the four input fields and wires the back
 * and submit buttons. Submit runs verifyInfo, then sendFeedback. sendFeedback builds a trimmed
 * parameter map and issues the request. The reply comes back through onNetworkResponseSuccess,
 * which matches it by URL and shows an info dialog or an error dialog.
 */
package com.galtenia.touregopublic.help.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class FeedBackActivity extends BaseFragmentActivity {
    /**
     * Keys of the request body; their values are the trimmed field texts set in sendFeedback.
     */
    private final String FIRST_NAME = "first_name";
    private final String LAST_NAME = "last_name";
    private final String EMAIL_ADDRESS = "email_address";
    private final String CONTENT = "content";

    String nearLocation = "";
    String countryName = "";
    String countryCode = "";
    String currentloc = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityBackground(R.color.primary_dark);
        setTitleV2(R.string.feedback_title_two);

        currentloc = PrefUtil.getCurrentloc(getApplicationContext());

        // The location header follows the same rule as the other help screens: hidden with no
        // saved location, set when all parts are non-null, and hidden again when all parts are
        // empty.
        if (currentloc == null || currentloc.equals("")) {
            hideLocationName();
        } else {
            nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            countryName = PrefUtil.getCountryName(getApplicationContext());
            countryCode = PrefUtil.getCountryCode(getApplicationContext());

            if (nearLocation != null && countryName != null && countryCode != null) {
                setLocationName(nearLocation, countryName, countryCode);
            }

            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                hideLocationName();
            }
        }

        // These fields must be bound before either button is pressed, because verifyInfo and
        // sendFeedback read them without null checks.
        et_first_name = (EditText) findViewById(R.id.et_first_name);
        et_last_name = (EditText) findViewById(R.id.et_last_name);
        et_email_address = (EditText) findViewById(R.id.et_email_address);
        et_message = (EditText) findViewById(R.id.et_message);

        findViewById(R.id.btn_sub_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
    }

    /**
     * Fields are checked in screen order, and the first failure shows its dialog and returns
     * false. Text is trimmed, so input that is only spaces counts as empty. Both name checks share
     * one message, and a non-empty email must also pass Util.checkEmail.
     */
    private boolean verifyInfo() {
        if (et_first_name.getText().toString().trim().length() == 0) {
            showRequireInfoDialog(R.string.feedback_input_name);
            return false;
        }
        if (et_last_name.getText().toString().trim().length() == 0) {
            showRequireInfoDialog(R.string.feedback_input_name);
            return false;
        }
        String email = et_email_address.getText().toString().trim();
        if (email.length() == 0) {
            showRequireInfoDialog(R.string.feedback_input_email);
            return false;
        } else if (!Util.checkEmail(email)) {
            showRequireInfoDialog(R.string.feedback_input_email_invalid);
            return false;
        }
        if (et_message.getText().toString().trim().length() == 0) {
            showRequireInfoDialog(R.string.feedback_input_comment);
            return false;
        }
        return true;
    }

    /**
     * Bound in onCreate; all four are read by verifyInfo and sendFeedback.
     */
    private EditText et_first_name;
    private EditText et_last_name;
    private EditText et_email_address;
    private EditText et_message;

    private void sendFeedback() {
        // Nothing is sent while any field fails validation; the dialog from verifyInfo is the only
        // feedback.
        if (!verifyInfo()) return;

        showLoading(getString(R.string.loading));

        // This same URL is compared in onNetworkResponseSuccess to tell the feedback reply from
        // other responses.
        String feedbackUrl = APIConstants.getApi(APIConstants.API_MY_FEEDBACK);
        HashMap<String, Object> params = new HashMap<>();

        params.put(FIRST_NAME, et_first_name.getText().toString().trim());
        params.put(LAST_NAME, et_last_name.getText().toString().trim());
        params.put(EMAIL_ADDRESS, et_email_address.getText().toString().trim());
        params.put(CONTENT, et_message.getText().toString().trim());

        // The response is handled asynchronously in onNetworkResponseSuccess below.
        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkJson(feedbackUrl,
                params));
    }

    /**
     * Shows an error-titled dialog with the given message resource and an OK button that has no
     * listener, so OK only closes the dialog.
     */
    private void showRequireInfoDialog(int messageResId) {
        DialogButton dialogButton = DialogButton.newInstance(getString(R.string.ok), null);
        showMessage(getString(R.string.dialog_title_error),
                getResources().getString(messageResId), dialogButton);
    }


    /**
     * Thank-you dialog whose OK button opens the home page.
     */
    private void showSuccessDialog() {
        DialogButton dialogButton = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHomePage();
            }
        });
        showMessage(getResources().getString(R.string.feedback_thankyou), "", dialogButton);
    }

    /**
     * Shown when the feedback reply cannot be read; OK only closes the dialog.
     */
    private void showErrorDialog() {
        DialogButton dialogButton = DialogButton.newInstance(getString(R.string.ok), null);
        showMessage(getResources().getString(R.string.feedback_error), "", dialogButton);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        hideMessage();
        // The comparison ignores case, so the request URL must match the feedback endpoint built
        // by APIConstants.getApi.
        if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_MY_FEEDBACK))) {
            JSONObject data = response.getJsonObjectData();
            try {

                // A success dialog appears only when status is exactly "SUCCESS". Any other status
                // ends here without a dialog; a missing field or data shows the error dialog.
                if ("SUCCESS".equals(data.getString("status"))) {
                    DialogButton dialogButton = DialogButton.newInstance(getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Once the feedback is accepted, OK leaves the screen through
                                    // onBackPressed.
                                    onBackPressed();
                                }
                            });
                    showMessage(getString(R.string.title_info), getString(R.string.feedback_submit_success), dialogButton);
                }
            } catch (Exception e) {
                showErrorDialog();
            }
        }
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean hasLocationName() {
        // Enables the location header that onCreate then fills or hides.
        return true;
    }
}
