/*
 * A screen where a signed-in user changes their password, and also their Galtenia ID when the
 * launching intent sets the SHOW_GALTENIA_FIELD extra to true. A tap on confirm or the keyboard GO
 * action runs the Saripaar validator in IMMEDIATE mode. On success, a check that the two new
 * passwords match runs next, and then one of two JSON requests is sent with the stored user token
 * as a header. The success callback stores the token the server returns and shows a dialog whose
 * OK button finishes the activity, with RESULT_OK set only in Galtenia ID mode. Separately, every
 * edit of the new password starts a background zxcvbn measurement that posts a score from 0 to 4
 * to the progress bar and strength label on the main thread.
 */
package com.galtenia.touregopublic.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.TypefaceCompat;

import com.mobsandgeeks.saripaar.QuickRule;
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
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for clicks, checkbox toggles, validation results and editor
 * actions, so each callback tells its sources apart by view id or action id.
 */
public class ChangeCredentialActivity extends HasBackActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        Validator.ValidationListener, TextView.OnEditorActionListener {

    /**
     * Intent extra key read in onCreate with a default of false; only a true value switches the
     * screen into Galtenia ID mode.
     */
    public static String SHOW_GALTENIA_FIELD = "showGalteniaField";

    @NotEmpty(messageResId = R.string.alert_field_empty_value, sequence = 1)
    @Order(1)
    private EditText edtPasswordOld;

    /**
     * The sequence values make Saripaar check emptiness first, then minimum length, then the
     * pattern. The pattern needs a digit, a lowercase letter, an uppercase letter and at least 8
     * characters, so "abcdefg1" fails for lacking an uppercase letter while "Abcdefg1" passes.
     */
    @NotEmpty(messageResId = R.string.alert_field_empty_value, sequence = 1)
    @Password(messageResId = R.string.password_validation_fail, min = AppConstants.Limit.PASSWORD_CHARACTER_MIN, sequence = 2)
    @Pattern(regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,}$", messageResId = R.string.password_validation_fail, sequence = 3)
    @Order(2)
    private EditText edtPassword;

    /**
     * No pattern here; equality with edtPassword is only checked later, in validationInputForm,
     * after every annotated rule has passed.
     */
    @NotEmpty(messageResId = R.string.alert_field_empty_value, sequence = 1)
    @Password(messageResId = R.string.password_validation_fail, min = AppConstants.Limit.PASSWORD_CHARACTER_MIN, sequence = 2)
    @Order(3)
    private EditText edtPasswordConfirm;

    /**
     * Order 0 puts the Galtenia ID first in IMMEDIATE validation; its rules are the QuickRules
     * added in onCreate.
     */
    @Order(0)
    private EditText galteniaId;
    private TextView galteniaIdDescription;

    private final String passwordRules = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,}$";

    private Validator validator;
    private ProgressBar progressBar;
    /**
     * Bound to the main looper so PasswordMeasureTask can hand its UI updates back from the
     * background thread.
     */
    private final static Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * A single shared zxcvbn instance is used by every measurement task.
     */
    private final static Zxcvbn ZXCVBN = new Zxcvbn();
    private TextView passwordStrength;

    private TextView txt_galtenia_id;
    private TextView txt_password_old;
    private TextView txt_password;
    private TextView txt_password_new;
    /**
     * Largest measured width among the four field labels; it starts at 0 and only grows.
     */
    private int maxWidth;
    private boolean showGalteniaID = false;
    private TextView updateCredentialsDescription;
    private TextView tvSkip;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means password-only mode: the Galtenia ID row is hidden and its rules
        // always pass.
        showGalteniaID = getIntent().getBooleanExtra(SHOW_GALTENIA_FIELD, false);
        edtPasswordOld = (EditText) findViewById(R.id.edt_password_old);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_register);
        edtPasswordConfirm = (EditText) findViewById(R.id.edt_password_confirm);
        galteniaIdDescription = (TextView) findViewById(R.id.galtenia_id_description);
        galteniaId = (EditText) findViewById(R.id.edt_galtenia_id);
        txt_galtenia_id = (TextView) findViewById(R.id.txt_galtenia_id);
        txt_password_old = (TextView) findViewById(R.id.txt_password_old);
        txt_password = (TextView) findViewById(R.id.txt_password);
        txt_password_new = (TextView) findViewById(R.id.txt_password_new);
        // Each of the four layout listeners removes itself after its first call, so a label is
        // measured once. Only the txt_password_new listener applies maxWidth, so the labels line
        // up only if the other three have already reported by then. For example, widths 120, 180,
        // 150 and 160 give every label a width of 180.
        txt_galtenia_id.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                txt_galtenia_id.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = txt_galtenia_id.getMeasuredWidth();
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
        });
        txt_password_old.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                txt_password_old.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = txt_password_old.getMeasuredWidth();
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
        });
        txt_password.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                txt_password.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = txt_password.getMeasuredWidth();
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
        });
        txt_password_new.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                txt_password_new.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = txt_password_new.getMeasuredWidth();
                if (width > maxWidth) {
                    maxWidth = width;
                }

                // Fixing all four labels to the same width makes the input fields beside them
                // start at the same horizontal position.
                txt_galtenia_id.setWidth(maxWidth);
                txt_password_old.setWidth(maxWidth);
                txt_password.setWidth(maxWidth);
                txt_password_new.setWidth(maxWidth);
            }
        });
        findViewById(R.id.btn_sub_back)
                .setOnClickListener(this);
        updateCredentialsDescription = (TextView) findViewById(R.id.update_credentials_description);
        tvSkip = (TextView) findViewById(R.id.tv_skip);

        // A maximum of 4 matches the zxcvbn score range of 0 to 4, so the score can be used
        // directly as the progress value.
        progressBar.setMax(4);
        progressBar.setProgress(0);
        passwordStrength = (TextView) findViewById(R.id.password_strength_text);
        // textWatcher is set by a field initializer, which runs at construction, so it is already
        // non-null when onCreate registers it.
        edtPassword.addTextChangedListener(textWatcher);

        tvSkip.setVisibility(View.GONE);
        Intent intent = getIntent();

        // The skip link stays hidden unless the caller flags a first-time login through
        // LoginActivity.ISFIRSTIMELOGIN.
        if (intent != null) {
            if (intent.getBooleanExtra(LoginActivity.ISFIRSTIMELOGIN, false)) {
                tvSkip.setVisibility(View.VISIBLE);
            }
        }


        validator = new Validator(this);
        validator.setValidationListener(this);

        // Both Galtenia ID rules pass whenever the field is hidden (showGalteniaID false), so the
        // password-only flow never fails on it.
        validator.put(galteniaId, new QuickRule<EditText>() {
            @Override
            public boolean isValid(EditText view) {
                if (showGalteniaID) {
                    return (galteniaId.getText().length() != 0);
                } else {
                    return true;
                }
            }

            @Override
            public String getMessage(Context context) {
                // The empty-value text is filled with the Galtenia ID hint by plain replacement,
                // not String.format.
                return getString(R.string.alert_field_empty_value)
                        .replace("%s", getString(R.string.hint_new_galtenia_id));
            }

        });

        // The length bounds are inclusive: 3 characters fail, 4 to 20 pass, and 21 fail.
        validator.put(galteniaId, new QuickRule<EditText>() {
            @Override
            public boolean isValid(EditText view) {
                if (showGalteniaID) {
                    return ((galteniaId.getText().length() >= 4) && (galteniaId.getText().length() <= 20));
                } else {
                    return true;
                }
            }

            @Override
            public String getMessage(Context context) {
                return getString(R.string.register_galtenia_id_invalid_length);
            }

        });


        // In IMMEDIATE mode Saripaar stops at the first failing field, so the @Order values decide
        // which single error the user sees: Galtenia ID, then old, new and confirm password.
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        edtPasswordOld.setOnEditorActionListener(this);
        edtPassword.setOnEditorActionListener(this);
        edtPasswordConfirm.setOnEditorActionListener(this);


        ((CheckBox) findViewById(R.id.btn_show_password_old))
                .setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.btn_show_password))
                .setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.btn_show_password_confirm))
                .setOnCheckedChangeListener(this);

        // The title and the visibility of the whole Galtenia ID row follow the same flag that the
        // QuickRules and the request choice read.
        if (showGalteniaID) {
            setTitleV2(R.string.change_login_credentials);
            findViewById(R.id.rl_galtenia_id).setVisibility(View.VISIBLE);
            galteniaId.setVisibility(View.VISIBLE);
            galteniaIdDescription.setVisibility(View.VISIBLE);
            updateCredentialsDescription.setVisibility(View.VISIBLE);
        } else {
            setTitleV2(R.string.update_password);
            findViewById(R.id.rl_galtenia_id).setVisibility(View.GONE);
            galteniaId.setVisibility(View.GONE);
            galteniaIdDescription.setVisibility(View.GONE);
            updateCredentialsDescription.setVisibility(View.GONE);
        }


    }

    /**
     * These base-class hooks set the chrome: no right-menu layout (0), no left button, a right
     * button, the home footer state and a location name header.
     */
    @Override
    protected int getRightMenuContentView() {
        return 0;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected boolean hasRightButton() {
        return true;
    }


    @Override
    protected boolean isHomeFooterState() {
        return true;
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }

    /**
     * The location header is filled from stored preferences on every resume. It is hidden when the
     * current location is null or empty, or when the near location, country name and country code
     * are all empty strings. If one of the three is null while the others are not all empty,
     * neither branch runs and the header keeps whatever it showed before.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String currentloc = PrefUtil.getCurrentloc(getApplicationContext());

        if (null != currentloc && !currentloc.equals("")) {
            String nearLocation = PrefUtil.getNearLocation(this.getApplicationContext());
            String countryName = PrefUtil.getCountryName(this.getApplicationContext());
            String countryCode = PrefUtil.getCountryCode(this.getApplicationContext());
            if (null != nearLocation && null != countryName && null != countryCode) {
                setLocationName(nearLocation, countryName, countryCode);
            }

            if ("".equals(nearLocation) && "".equals(countryName) && "".equals(countryCode)) {
                hideLocationName();
            }

        } else {
            hideLocationName();
        }


    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_change_password_v2;
    }

    /**
     * The confirm tap only starts validation; the outcome comes back through onValidationSucceeded
     * or onValidationFailed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sub_back:
                finish();
                break;

            case R.id.tv_confirm:
                validator.validate();
                break;

            case R.id.tv_skip:
                openHomePage();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The typeface is built on every toggle and applied after Util.showPassword, so each field
        // ends with the poppins_regular font whatever that call changes on the field.
        Typeface typeface = TypefaceCompat.createFromResourcesFontFile(this, getResources(), R.font.poppins_regular, "", Typeface.NORMAL);


        int id = buttonView.getId();
        switch (id) {
            case R.id.btn_show_password_old:
                Util.showPassword(edtPasswordOld, isChecked);
                edtPasswordOld.setTypeface(typeface);
                break;

            case R.id.btn_show_password:
                Util.showPassword(edtPassword, isChecked);
                edtPassword.setTypeface(typeface);
                break;

            case R.id.btn_show_password_confirm:
                Util.showPassword(edtPasswordConfirm, isChecked);
                edtPasswordConfirm.setTypeface(typeface);
                break;

            default:
                break;

        }

    }

    /**
     * Only responses whose URL matches one of the two change endpoints, compared
     * case-insensitively, store the new token and show the dialog; other responses just clear the
     * current message. The returned token replaces the stored one that the request's USER-TOKEN
     * header came from.
     */
    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        hideMessage();
        if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_CHANGE_PASSWORD)) || response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_CHANGE_USERNAME))) {
            String newToken = response.getJsonObjectData().optString("user_token");
            PrefUtil.setUserToken(
                    ChangeCredentialActivity.this, newToken);
            DialogButton button = DialogButton.newInstance(getString(R.string.ok),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            moveNextStep();
                        }
                    });
            showMessage("", response.getMessage(), button);
        }
    }

    /**
     * Used in password-only mode. Both values are trimmed before sending, although validation and
     * the match check ran on the untrimmed text.
     */
    private void changePassword() {
        showLoading(getString(R.string.loading));

        HashMap<String, Object> loginData = new HashMap<>();
        loginData.put("old_password",
                edtPasswordOld.getText().toString().trim());
        loginData.put("new_password",
                edtPassword.getText().toString().trim());

        NetworkJsonRequest request = GalteniaNetworkRequest
                .getInstance().requestNetworkJson(
                        APIConstants.getApi(APIConstants.API_CHANGE_PASSWORD), loginData);

        // The token header is read fresh from preferences on every request.
        request.addHeader("USER-TOKEN",
                PrefUtil.getUserToken(ChangeCredentialActivity.this));

        makeNetworkRequest(request);

    }

    /**
     * Used in Galtenia ID mode and posted to the change-username endpoint, with the old password,
     * the new password and the new ID.
     */
    private void changeLoginCredentials() {
        showLoading(getString(R.string.loading));

        HashMap<String, Object> loginData = new HashMap<>();
        loginData.put("old_password",
                edtPasswordOld.getText().toString().trim());
        loginData.put("new_password",
                edtPassword.getText().toString().trim());
        // Only this variant sends a username, and it is the one used when showGalteniaID is true.
        loginData.put("username",
                galteniaId.getText().toString().trim());

        NetworkJsonRequest request = GalteniaNetworkRequest
                .getInstance().requestNetworkJson(
                        APIConstants.getApi(APIConstants.API_CHANGE_USERNAME), loginData);

        request.addHeader("USER-TOKEN",
                PrefUtil.getUserToken(ChangeCredentialActivity.this));

        makeNetworkRequest(request);

    }

    /**
     * Returns null when the two new passwords match exactly and an error message otherwise. The
     * comparison is case-sensitive and untrimmed, so "Abcdefg1" against "abcdefg1", or against
     * "Abcdefg1 ", yields the error.
     */
    private String validationInputForm() {
        String error = null;

        if (edtPassword.getText().toString().compareTo(edtPasswordConfirm.getText().toString()) != 0) {
            error = getString(R.string.alert_field_password_new_confirm_wrong);
        }
        return error;
    }

    /**
     * Only Galtenia ID mode reports RESULT_OK to the caller; in password-only mode the activity
     * finishes without setting a result.
     */
    private void moveNextStep() {

        if (showGalteniaID) {
            setResult(RESULT_OK);
        }
        finish();
    }


    /**
     * This runs only after every annotated rule and QuickRule has passed, and it adds the
     * confirm-match check before any network call.
     */
    @Override
    public void onValidationSucceeded() {
        String error = validationInputForm();
        if (!TextUtils.isEmpty(error)) {
            showError(getString(R.string.dialog_title_error), error, null);
        } else {
            if (showGalteniaID) {
                changeLoginCredentials();
            } else {
                changePassword();
            }
        }
    }

    /**
     * Only the first error and its first failed rule are shown. The field's hint, lowercased with
     * the US locale, fills any %s in the rule message, so a hint of "Old password" becomes "old
     * password". Errors on views that are not EditText produce no message. The dialog button
     * reopens the keyboard on the failing field.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        ValidationError firstError = errors.get(0);
        if (firstError.getView() instanceof EditText) {
            final EditText editText = (EditText) firstError.getView();
            String attributeName = editText.getHint().toString().toLowerCase(Locale.US);
            String message = String.format(firstError.getFailedRules().get(0)
                    .getMessage(ChangeCredentialActivity.this), attributeName);
            showError(message, DialogButton.newInstance(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showKeyboard(editText);
                        }
                    }));
        }
    }

    /**
     * Returning false lets the keyboard's default handling of the action continue after validation
     * has started.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_GO) {
            validator.validate();
        }
        return false;
    }

    /**
     * Computes one strength score per edit. The ProgressBar comes in through the constructor,
     * while the label is the activity's passwordStrength field.
     */
    private class PasswordMeasureTask extends AsyncTask<String, Void, Void> {


        private final ProgressBar progressBar;

        public PasswordMeasureTask(ProgressBar pb) {
            progressBar = pb;
        }


        @Override
        protected Void doInBackground(final String... words) {
            final String word = words[0];


            // zxcvbn scores the text first; the regex then forces the score to 0 when the basic
            // rules are not met. For example, "password1" has no uppercase letter, so it shows as
            // 0 whatever zxcvbn returned.
            final Strength strength = ZXCVBN.measure(word);
            java.util.regex.Pattern passwordPattern = java.util.regex.Pattern.compile("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,}$");
            java.util.regex.Matcher m = passwordPattern.matcher(words[0]);

            // Passwords not meeting the basic rules are always shown as weakest
            if (!m.matches()) {
                strength.setScore(0);
            }



            // doInBackground runs off the main thread, so every view update is posted to the
            // main-looper handler.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {

                    int score = strength.getScore();
                    Log.d(PasswordMeasureTask.class.getName(), "score: " + score);
                    progressBar.setProgress(score);
                    // Scores 1 to 4 map to a label and a colour (red, yellow, green, cyan); score
                    // 0 clears the label and greys the bar.
                    switch (score) {
                        case 4:
                            passwordStrength.setText(R.string.password_strength4);
                            progressBar.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);
                            break;


                        case 3:
                            passwordStrength.setText(R.string.password_strength3);
                            progressBar.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                            break;
                        case 2:
                            passwordStrength.setText(R.string.password_strength2);
                            progressBar.getProgressDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                            break;
                        case 1:
                            passwordStrength.setText(R.string.password_strength1);
                            progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                            break;
                        case 0:
                            passwordStrength.setText("");
                            progressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

                    }


                }
            });

            return null;
        }


    }

    /**
     * A new task starts on every text change. AsyncTask.execute queues tasks on the serial
     * executor, so rapid typing produces one measurement per keystroke, and the last one to run
     * leaves the final display.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            new ChangeCredentialActivity.PasswordMeasureTask(progressBar).execute(s.toString());

        }
    };

}
