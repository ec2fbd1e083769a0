/*
 * A screen where a signed-in user changes their password. Saripaar annotations on the three fields
 * are checked when the next button or the GO keyboard action fires. Only after they pass is the
 * new password compared with its confirmation. The old and new passwords are then posted with the
 * stored user token. A successful reply saves the returned token and shows a message whose OK
 * button closes the screen. Separately, every edit of the new-password field runs a zxcvbn
 * measurement on a background task. The result is posted back to the main thread to drive the
 * strength bar and label.
 */
package com.galtenia.touregopublic.profile.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Pattern;
import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ChangePasswordActivity extends HasBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Validator.ValidationListener, TextView.OnEditorActionListener {

    /**
     * Re-usable instance of Handler
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * re-usable instance of Zxcvbn library
     */
    private static final Zxcvbn ZXCVBN = new Zxcvbn();

    @NotEmpty(messageResId = R.string.alert_field_empty_value, sequence = 1)
    @Order(value = 0)
    private EditText edtPasswordOld;

    /**
     * The pattern demands at least one digit, one lowercase and one uppercase letter, and eight or
     * more characters: "Abcdefg1" passes, "abcdefg1" fails for lack of an uppercase letter.
     */
    @NotEmpty(messageResId = R.string.alert_field_empty_value, sequence = 1)
    @Order(value = 1)
    @Password(min = AppConstants.Limit.PASSWORD_CHARACTER_MIN, messageResId = R.string.password_validation_fail, sequence = 2)
    @Pattern(regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,}$", messageResId = R.string.password_validation_fail, sequence = 3)
    private EditText edtPassword;

    /**
     * No pattern here; equality with the new password is checked afterwards in
     * validationInputForm.
     */
    @NotEmpty(messageResId = R.string.alert_field_empty_value, sequence = 1)
    @Order(value = 2)
    @Password(min = AppConstants.Limit.PASSWORD_CHARACTER_MIN, messageResId = R.string.password_validation_fail, sequence = 2)
    private EditText edtPasswordConfirm;


    private ProgressBar progressBar;

    private TextView passwordStrength;

    private final String passwordRules = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,}$";

    private Validator validator;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.common_custom_action_bar_white;
    }

    @Override
    protected boolean isHomeFooterState() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.password_change_title);

        edtPasswordOld = (EditText) findViewById(R.id.edt_password_old);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_register);
        edtPasswordConfirm = (EditText) findViewById(R.id.edt_password_confirm);

        // zxcvbn scores run from 0 to 4, so a maximum of 4 gives one bar step per score.
        progressBar.setMax(4);
        progressBar.setProgress(0);

        passwordStrength = (TextView) findViewById(R.id.password_strength_text);

        // Only the new password is metered; the old and confirmation fields have no watcher.
        edtPassword.addTextChangedListener(textWatcher);

        edtPasswordOld.setOnEditorActionListener(this);
        edtPassword.setOnEditorActionListener(this);
        edtPasswordConfirm.setOnEditorActionListener(this);

        validator = new Validator(this);
        validator.setValidationListener(this);
        // Immediate mode relies on the @Order and sequence values to decide which failure is
        // reported.
        validator.setValidationMode(Validator.Mode.IMMEDIATE);

        findViewById(R.id.btn_next).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.btn_show_password_old)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.btn_show_password)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.btn_show_password_confirm)).setOnCheckedChangeListener(this);
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    @Override
    protected int getRightMenuContentView() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Results arrive in onValidationSucceeded or onValidationFailed, not here.
                validator.validate();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox passes its checked state to Util.showPassword for its own field only.
        switch (buttonView.getId()) {
            case R.id.btn_show_password_old:
                Util.showPassword(edtPasswordOld, isChecked);
                break;

            case R.id.btn_show_password:
                Util.showPassword(edtPassword, isChecked);
                break;

            case R.id.btn_show_password_confirm:
                Util.showPassword(edtPasswordConfirm, isChecked);
                break;
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        hideMessage();

        String user_token = response.getJsonObjectData().optString("user_token");
        PrefUtil.setUserToken(this, user_token);

        DialogButton okButton = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveNextStep();
            }
        });

        // The message has an empty title, and its OK button finishes the activity through
        // moveNextStep.
        showMessage("", response.getMessage(), okButton);

    }

    /**
     * Runs the measurement off the UI thread and posts the view updates through HANDLER rather
     * than returning a result.
     */
    private class PasswordMeasureTask extends AsyncTask<String, Void, Void> {

        private final ProgressBar progressBar;

        public PasswordMeasureTask(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        protected Void doInBackground(String... params) {
            final Strength strength = ZXCVBN.measure(params[0]);
            // A password that breaks the rules is shown as score 0 however strong zxcvbn rates it.
            // For example, a long lowercase passphrase with no digit gets a gray bar and an empty
            // label.
            if (!(java.util.regex.Pattern.matches(passwordRules, params[0]))) {
                strength.setScore(0);
            }

            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    final int score = strength.getScore();
                    Log.d(PasswordMeasureTask.class.getName(), "score: " + score);
                    progressBar.setProgress(score);

                    // Score 0 clears the label and greys the bar; scores 1 to 4 pick a label
                    // resource and red, yellow, green or cyan.
                    switch (score) {
                        case 0:
                            passwordStrength.setText("");
                            progressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                            break;

                        case 1:
                            passwordStrength.setText(R.string.password_strength1);
                            progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                            break;

                        case 2:
                            passwordStrength.setText(R.string.password_strength2);
                            progressBar.getProgressDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                            break;

                        case 3:
                            passwordStrength.setText(R.string.password_strength3);
                            progressBar.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                            break;

                        case 4:
                            passwordStrength.setText(R.string.password_strength4);
                            progressBar.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);
                            break;

                    }
                }
            });

            return null;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit starts a fresh task with the whole current text, so typing eight
            // characters launches eight measurements.
            new PasswordMeasureTask(progressBar).execute(s.toString());
        }
    };

    /**
     * The confirmation value is not sent. The loading indicator is shown before the request, and
     * the token comes from preferences.
     */
    private void changePassword() {
        showLoading(getString(R.string.loading));
        HashMap<String, Object> params = new HashMap<>();
        params.put("old_password", edtPasswordOld.getText().toString());
        params.put("new_password", edtPassword.getText().toString());

        NetworkJsonRequest jsonRequest = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_CHANGE_PASSWORD), params);
        jsonRequest.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(jsonRequest);
    }

    /**
     * Returns null when both fields match exactly (case-sensitive), otherwise the mismatch
     * message.
     */
    private String validationInputForm() {
        String errorMsg = null;

        if (edtPassword.getText().toString().compareTo(edtPasswordConfirm.getText().toString()) != 0) {
            errorMsg = getString(R.string.alert_field_password_new_confirm_wrong);
        }

        return errorMsg;
    }

    private void moveNextStep() {
        finish();
    }

    @Override
    public void onValidationSucceeded() {
        // Other text check here
        String error = validationInputForm();
        if (!TextUtils.isEmpty(error)) {
            showError(getString(R.string.error), error, null);
        } else {
            // --- Move next page ---
            changePassword();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only the first error is shown, so the user fixes one field per attempt.
        ValidationError firstError = errors.get(0);

        if (firstError.getView() instanceof EditText) {

            final EditText editText = (EditText) firstError.getView();
            // The field's hint, lowercased, fills the placeholder in the rule message; a hint of
            // "Old password" becomes "old password".
            final String field = editText.getHint().toString().toLowerCase(Locale.US);
            final String message = firstError.getFailedRules().get(0).getMessage(this);

            // Dismissing the error reopens the keyboard on the offending field.
            showError(String.format(message, field), DialogButton.newInstance(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyboard(editText);
                }
            }));
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // GO on any of the three fields runs the same validation as the next button. Returning
        // false leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            validator.validate();
        }

        return false;
    }
}
