/*
 * Runs the first registration screen, which collects a nickname, an optional email, an optional
 * mobile number, a password with confirmation and a referral code. The Next button or the IME Go
 * action runs the Saripaar validator, and on success moveNextStep sends the username to the
 * check-username API. onNetworkResponseSuccess then routes to phone OTP verification or to a
 * dialog that starts the passport scan flow, and onActivityResult feeds OTP, scan and QR results
 * back in. The user, checkPhone, verified, imageFile and scanResult fields carry state between
 * these steps, so their order matters. Each password edit starts a background zxcvbn measurement
 * that posts its score to the strength bar on the main thread.
 */
package com.galtenia.touregopublic.register.register.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.microblink.recognizers.BaseRecognitionResult;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Pattern;
import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.commons.wg.CustomWebviewClient;
import com.galtenia.model.CountryModel;
import com.galtenia.model.PassportProfile;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.register.register.activity.ScanQRCodeActivity;
import com.galtenia.touregopublic.register.register.activity.VerifyPhoneNumberActivity;
import com.galtenia.touregopublic.register.register.adapter.PostCodeAdapter;
import com.galtenia.touregopublic.scanner.MyImageListener;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.AllCapTransformationMethod;
import com.galtenia.utils.LocaleHelper;
import com.galtenia.utils.PermissionHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own listener for the Next button, both show-password checkboxes, the country
 * spinner, the validator, the confirm field's IME action and term-link clicks, so each callback
 * switches on the view id to tell its sources apart.
 */
public class RegisterLoginDetailFragment extends CustomViewFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, Validator.ValidationListener, TextView.OnEditorActionListener, CustomWebviewClient.OnLinkClick {
    /**
     * Bound to the main looper so PasswordMeasureTask can touch views from its background thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());


    /**
     * These three request codes are how onActivityResult tells the results apart; 0x101 is 257, so
     * none of them collide.
     */
    public static final int MY_BLINKID_REQUEST_CODE = 0x101;
    public static final int OTP_REQUEST_CODE = 4010;
    public static final int SCAN_REFERRAL_QR_CODE = 500;

    /**
     * Order(1) makes this the first field checked: it must be non-empty and 4 to 20 characters
     * long, so "abc" fails on length.
     */
    @Length(max = 20, messageResId = R.string.register_galtenia_id_invalid_length, min = 4)
    @NotEmpty(messageResId = R.string.alert_field_empty_value)
    @Order(1)
    private EditText edtNickname;
    @Order(2)
    @Pattern(messageResId = R.string.register_invalid_email, regex = "^$|[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+", sequence = 1)
    private EditText edtEmail;
    /**
     * Carries an Order but no rule, so the validator accepts any value here, including empty;
     * whether it is empty decides the OTP branch in onNetworkResponseSuccess.
     */
    @Order(3)
    private EditText edtMobileNumber;
    /**
     * Rules run by sequence: first non-empty, then the minimum length, then the composition regex,
     * which needs a digit, a lowercase letter, an uppercase letter and at least 8 characters.
     * "password1" fails because it has no uppercase letter, while "Passw0rd" passes.
     */
    @NotEmpty(messageResId = R.string.alert_field_empty_value, sequence = 1)
    @Order(4)
    @Password(messageResId = R.string.login_warning_password_length, min = AppConstants.Limit.PASSWORD_CHARACTER_MIN, sequence = 2)
    @Pattern(messageResId = R.string.strong_password_failed, regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,}$", sequence = 3)
    private EditText edtPassword;
    @ConfirmPassword(messageResId = R.string.forgot_pwd_not_match_confirm_password, sequence = 2)
    @NotEmpty(messageResId = R.string.alert_field_empty_value, sequence = 1)
    @Order(5)
    private EditText edtPasswordConfirm;
    /**
     * Label set by PasswordMeasureTask from the measured score; it stays blank while the password
     * is shorter than the minimum.
     */
    private TextView passwordStrength;
    /**
     * Set by onReceivedPassportImage; processPassportImage treats null as "no image captured".
     */
    private String imageFile;

    /**
     * Filled from the form in moveNextStep and replaced by the server's parsed user after a
     * successful register response.
     */
    private UserModel user = new UserModel();

    private Spinner spCountryCode;
    private WebView tvTermAndPolicy;
    private Validator validator;

    /**
     * One shared estimator for all PasswordMeasureTask runs.
     */
    private final static Zxcvbn ZXCVBN = new Zxcvbn();

    private final String emailPattern = "^$|[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
    private final String passwordRules = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,}$";

    /**
     * Password strength bar; getContentView sets its max to 4 to match zxcvbn's 0–4 score range.
     */
    private ProgressBar progressBar;
    private EditText edtReferralCode;

    private ImageView scanReferralCode;

    /**
     * True when the entered mobile number still needs OTP verification; recomputed on every
     * moveNextStep.
     */
    private Boolean checkPhone = true;
    /**
     * Outcome of the last OTP activity, read in the username-check branch when checkPhone is
     * false.
     */
    Boolean verified = false;

    /**
     * Created on first use in openConfirmPage and reused, so later scans overwrite the same keys.
     */
    protected Bundle scanResult;

    @Override
    protected void setTitleName() {
        setTitleName(R.string.register);
    }

    public static RegisterLoginDetailFragment newInstance() {
        return new RegisterLoginDetailFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts focus and the keyboard on the first validated field each time the screen returns.
        activityHelper.showKeyboard(edtNickname);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activityHelper.hideKeyboard();
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In IMMEDIATE mode Saripaar stops at the first failing rule, taken in Order and then
        // sequence, which is why onValidationFailed only reads the first error.
        validator = new Validator(this);
        validator.setValidationListener(this);
        validator.setValidationMode(Validator.Mode.IMMEDIATE);
        View view = inflater.inflate(R.layout.fragment_register_login_detail, container, false);

        Util.setLogoImageSize(mActivity, (ImageView) view.findViewById(R.id.image_logo));
        edtNickname = (EditText) view.findViewById(R.id.edt_nativename);
        edtEmail = (EditText) view.findViewById(R.id.edt_email);
        edtMobileNumber = (EditText) view.findViewById(R.id.edt_mobile_number);
        edtPassword = (EditText) view.findViewById(R.id.edt_password);
        edtPasswordConfirm = (EditText) view.findViewById(R.id.edt_password_confirm);
        edtPasswordConfirm.setOnEditorActionListener(this);
        spCountryCode = (Spinner) view.findViewById(R.id.sp_country_code);
        tvTermAndPolicy = (WebView) view.findViewById(R.id.txt_term_of_use);
        edtReferralCode = (EditText) view.findViewById(R.id.edt_referral_code);
        edtReferralCode.setTransformationMethod(new AllCapTransformationMethod());

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_register);
        // Range 0..4 matches the zxcvbn score, so progress equals the score directly.
        progressBar.setMax(4);
        progressBar.setProgress(0);

        passwordStrength = (TextView) view.findViewById(R.id.password_strength_text);

        edtPassword.addTextChangedListener(textWatcher);

        ((BaseFragmentActivity) getActivity()).showLoading(getString(R.string.loading));
        // The loading message is shown before the async country request and hidden only inside its
        // callback.
        LocaleHelper.requestCountries(mActivity, PrefUtil.getLocaleCode(getContext()), new LocaleHelper.RequestCountriesCallback() {
            @Override
            public void finished(ArrayList<CountryModel> countryModels) {
                PostCodeAdapter adapter = new PostCodeAdapter(mActivity, countryModels);
                spCountryCode.setAdapter(adapter);
                String defaultCountry = Util.getDefaultCountryCode();
                // The tag holds the selected post code. moveNextStep and openPhoneVerification read it
                // back with toString, so a country must be selected first.
                int index = adapter.getIndexByPostcode(defaultCountry);
                // With index -1 neither the selection nor the tag is set here, so the tag is left
                // to onItemSelected.
                if (index != -1) {
                    spCountryCode.setSelection(index);
                    spCountryCode.setTag(defaultCountry);
                }
                ((BaseFragmentActivity) getActivity()).hideMessage();
            }
        });

        // The asset base URL lets the HTML string load bundled assets; link taps go through
        // CustomWebviewClient back to onLinkClick.
        tvTermAndPolicy.loadDataWithBaseURL("file:///android_asset", getString(R.string.register_term_of_use), "text/html", "UTF-8", null);
        WebSettings webSettings = tvTermAndPolicy.getSettings();
        webSettings.setJavaScriptEnabled(true);
        tvTermAndPolicy.setWebViewClient(new CustomWebviewClient(mActivity, this));
        spCountryCode.setOnItemSelectedListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        ((CheckBox) view.findViewById(R.id.btn_show_password)).setOnCheckedChangeListener(this);
        ((CheckBox) view.findViewById(R.id.btn_show_password_confirm)).setOnCheckedChangeListener(this);


        scanReferralCode = (ImageView) view.findViewById(R.id.scan_referral_code);
        // The scanned code comes back in onActivityResult under SCAN_REFERRAL_QR_CODE and fills
        // the referral field.
        scanReferralCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent qrCode = new Intent(getActivity(), ScanQRCodeActivity.class);
                startActivityForResult(qrCode, SCAN_REFERRAL_QR_CODE);
            }
        });

        view.findViewById(R.id.already_have_an_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationController.openLoginPage(true);
            }
        });

        return view;
    }

    /**
     * Reacts only after the text settles; the other two callbacks are needed only to satisfy the
     * interface.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each keystroke starts a new task; AsyncTask.execute runs them one after another on a
            // shared background thread, so their posted results arrive in typing order.
            new PasswordMeasureTask(progressBar).execute(s.toString());
        }

    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles plain-text display for whichever password field belongs to the checkbox.
        switch (buttonView.getId()) {
            case R.id.btn_show_password:
                Util.showPassword(edtPassword, isChecked);
                break;
            case R.id.btn_show_password_confirm:
                Util.showPassword(edtPasswordConfirm, isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // The result comes back through onValidationSucceeded or onValidationFailed.
                validator.validate();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_country_code:
                // The chosen country's post code is kept in the spinner tag, which is later
                // prefixed to the phone number.
                CountryModel cc = (CountryModel) spCountryCode.getAdapter().getItem(position);
                spCountryCode.setTag(cc.getPostCode());
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        // Restores the content and replaces the loading message with a connection error dialog.
        showContent();
        hideMessage();
        showMessage(getString(R.string.error), getString(R.string.error_connection), DialogButton.newInstance(getString(R.string.ok), null));
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException e) {
        hideMessage();
        showError(response.getMessage(), null);
    }

    /**
     * Tells responses apart by comparing the request URL, case-insensitively, with the two API
     * endpoints this screen calls.
     */
    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        hideMessage();

        if (APIConstants.getApi(APIConstants.API_CHECK_USER_NAME2).equalsIgnoreCase(response.getRequest().getUrl())) {

            // Code 0 means the username was accepted. With no phone number it goes straight to the
            // passport dialog. With a phone number that needs checking it opens OTP. With an
            // unchanged number it opens the passport dialog only if OTP already succeeded, and
            // otherwise opens OTP again.
            if (response.getCode() == 0) {

                if (!TextUtils.isEmpty(edtMobileNumber.getText().toString())) {
                    if (checkPhone) {
                        openPhoneVerification();
                    } else {
                        if (verified) {
                            DialogButton btnOk = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startScan();
                                    ((TextView) mActivity.findViewById(R.id.txt_header_title)).setText(R.string.scan_passport);
                                }
                            });
                            showMessage(getString(R.string.title_message), getString(R.string.txt_scan_customer_passport), btnOk);
                        } else
                            openPhoneVerification();
                    }
                } else {
                    DialogButton btnOk = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startScan();
                            ((TextView) mActivity.findViewById(R.id.txt_header_title)).setText(R.string.scan_passport);
                        }
                    });
                    showMessage(getString(R.string.title_message), getString(R.string.txt_scan_customer_passport), btnOk);
                }

            } else {
                showMessage(getString(R.string.error), response.getMessage(), DialogButton.newInstance(getString(R.string.ok), null));
            }

        } else if (APIConstants.getApi(APIConstants.API_USER_REGISTER).equalsIgnoreCase(response.getRequest().getUrl())) {
            if (response.getCode() == 0) {
                String userToken = response.getJsonObjectData().optString("user_token");
                user = UserModel.parse(response.getJsonObjectData());
                user.save(mActivity);
                PrefUtil.setUserId(mActivity, user.getId());
                PrefUtil.setUserToken(mActivity, userToken);
                PrefUtil.setIsLogIn(mActivity, true);
                registerDevice(userToken);
                ((BaseFragmentActivity) mActivity).openHomePage();
            } else {
                hideMessage();
                showError(response.getMessage(), null);
            }
        }

    }

    /**
     * Builds the pending user and passport profile from the form, then asks the server whether the
     * username is free; the answer arrives in onNetworkResponseSuccess.
     */
    private void moveNextStep() {
        Util.hideSoftKeyboard(mActivity, edtPasswordConfirm);
        user.setNickname(edtNickname.getText().toString());
        user.setEmail(edtEmail.getText().toString());
        // Example: with no stored phone, checkPhone is true; with a stored number whose local part
        // equals the field, for instance both "912345678", it is false and a prior OTP result can
        // be reused.
        checkPhone = user.getPhoneNumber() == null || TextUtils.isEmpty(user.getPhoneNumber()) || !user.getPhoneNumberWithoutCountryCode().equals(edtMobileNumber.getText().toString());
        PassportProfile profile = new PassportProfile();
        profile.setCountryCode(spCountryCode.getTag().toString());
        profile.setMobile(edtMobileNumber.getText().toString());
        // Left empty here; the passport number comes later from scanning.
        profile.setPassportNumber("");
        user.setPassportProfile(profile);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", user.getNickname());
        // ref_code is sent only when the trimmed field is non-blank, so a code of only spaces is
        // dropped.
        if (edtReferralCode.getText().toString().trim().length() > 0)
            params.put("ref_code", edtReferralCode.getText().toString().trim());
        // The request is queued first and the loading message shown after; the response handlers
        // hide it again.
        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_CHECK_USER_NAME2), params));
        showLoading(getString(R.string.loading));
    }

    private void openPhoneVerification() {
        Intent intent = new Intent(mActivity, VerifyPhoneNumberActivity.class);
        // The number is the spinner's post code tag followed by the typed digits, so "44" and
        // "7700900123" become "447700900123".
        intent.putExtra("phoneNumber", spCountryCode.getTag().toString() + edtMobileNumber.getText().toString());
        startActivityForResult(intent, OTP_REQUEST_CODE);
    }

    @Override
    public void onValidationSucceeded() {
        moveNextStep();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only the first error is shown. Its message is formatted with the field's hint lowercased
        // in the US locale, so a hint "Nickname" becomes "nickname". Errors on views that are not
        // EditTexts show nothing, and the dialog button refocuses the failing field.
        ValidationError error = errors.get(0);
        if (error.getView() instanceof EditText) {
            final EditText editText = (EditText) error.getView();
            String fieldName = editText.getHint().toString().toLowerCase(Locale.US);
            showError(String.format(error.getFailedRules().get(0).getMessage(mActivity), fieldName), DialogButton.newInstance(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityHelper.showKeyboard(editText);
                }
            }));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME Go on the confirm-password field validates just like Next; returning false lets
        // default editor handling continue.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO: {
                validator.validate();
                break;
            }
        }
        return false;
    }

    @Override
    protected boolean hasHeader() {
        // These three overrides give the base fragment a header with no right button, using the
        // white action-bar layout.
        return true;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    @Override
    protected int getLayoutHeaderResId() {
        return R.layout.common_custom_action_bar_fragment_white;
    }

    @Override
    public void onLinkClick(String link) {
        // Called by CustomWebviewClient when a link in the terms HTML is tapped.
        navigationController.openTermAndPolicyPage(link);
    }


    /**
     * Camera and storage permissions must all be granted before startScan gets past its permission
     * check.
     */
    public static String[] PERMISSIONS = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * If any permission is missing it requests them, first showing an explanation dialog when the
     * system asks for a rationale, and returns. onRequestPermissionsResult calls back in once all
     * are granted, and then it hides the keyboard and creates a new MyImageListener.
     */
    public void startScan() {
        final List<String> needRequests = PermissionHelper.getPermissionsNeedRequest(getActivity(), PERMISSIONS);
        if (needRequests.size() > 0) {

            List<String> shouldRationale = PermissionHelper.shouldShowRationalePermissions(getActivity(), needRequests.toArray(new String[needRequests.size()]));
            if (shouldRationale.size() > 0) {
                showMessage(getString(R.string.title_message), getString(R.string.request_permission), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionHelper.requestPermissions(RegisterLoginDetailFragment.this, needRequests.toArray(new String[needRequests.size()]), PERMISSION_REQUEST);
                    }
                }));
            } else {
                PermissionHelper.requestPermissions(this, needRequests.toArray(new String[needRequests.size()]), PERMISSION_REQUEST);
            }
            return;
        }

        Util.hideSoftKeyboard(getActivity(), edtNickname);
        myImageListener = new MyImageListener();

    }

    /**
     * Request code that onRequestPermissionsResult matches to rerun startScan.
     */
    private static final int PERMISSION_REQUEST = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_REQUEST: {
                // A single denied entry blocks the rerun. An empty result array leaves granted
                // true, and startScan then checks the permissions again on its own.
                boolean granted = true;
                for (int x : grantResults) {
                    if (x != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) startScan();
                break;
            }
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A passport scan result counts only with RESULT_OK and non-null data; anything else is
        // just logged.
        if (requestCode == MY_BLINKID_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Log.i("scanpassport", "return from passport scanning");
                processPassportImage();
            } else {
                Log.i("scanpassport", "return from passport scanning but no data return.");
            }
        } else if (requestCode == OTP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The extra defaults to false, so a result without it counts as unverified, and
                // the next successful username check opens OTP again.
                verified = data.getBooleanExtra("verification", false);
                if (verified) {
                    DialogButton btnOk = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startScan();
                            ((TextView) mActivity.findViewById(R.id.txt_header_title)).setText(R.string.scan_passport);
                        }
                    });
                    showMessage(getString(R.string.title_message), getString(R.string.txt_scan_customer_passport), btnOk);
                }
            }
        } else if (requestCode == SCAN_REFERRAL_QR_CODE) {
            // The QR activity's code replaces the referral field; the field's transformation
            // method displays it in capitals.
            if (resultCode == Activity.RESULT_OK) {
                String referralCode = data.getStringExtra(ScanQRCodeActivity.QRCODE);
                Log.i("referral_code", "scan order code " + referralCode);
                edtReferralCode.setText(referralCode);
            }
        }
    }

    /**
     * A missing image shows a dialog asking the user to fit the passport in the box and retry the
     * scan. With an image, the confirm page opens only when there is at least one recognition
     * result.
     */
    private void processPassportImage() {

        if (imageFile != null) {
            Log.i("scanpassport", "image file has been returned");

            if (recognitionResult != null && recognitionResult.length > 0) {
                openConfirmPage(recognitionResult);

            }
        } else {
            Log.i("scanpassport", "image file has not been returned");
            showMessage(getString(R.string.title_message), getString(R.string.position_passport_to_fit_the_box), DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startScan();
                }
            }));
        }

    }


    private MyImageListener myImageListener;

    /**
     * Stores the captured image's file name for processPassportImage to check.
     */
    public void onReceivedPassportImage(String imageFileName) {
        imageFile = imageFileName;


    }


    /**
     * The recognition results passed on to the confirm page; an empty or null array keeps
     * processPassportImage from opening it.
     */
    private BaseRecognitionResult[] recognitionResult;

    /**
     * Bundles everything the confirm page needs: the user built in moveNextStep, the referral
     * code, the raw password, the scan results and the image file name.
     */
    private void openConfirmPage(BaseRecognitionResult[] scanResult) {

        if (this.scanResult == null)
            this.scanResult = new Bundle();

        this.scanResult.putParcelable("KEY_USER", user);
        this.scanResult.putString("referralCode", edtReferralCode.getText().toString());
        this.scanResult.putString("PASSWORD", edtPassword.getText().toString());
        this.scanResult.putParcelableArray("KEY_SCAN_RESULT", scanResult);
        this.scanResult.putString("KEY_PASSPORT_IMAGE", imageFile);
        Log.i("scanpassport", imageFile);

        navigationController.openConfirmPassportScanningResult(this.scanResult);

    }

    /**
     * Posts the stored device token with the user token as a header; a success saves the token
     * back to preferences, and both outcomes hide the message.
     */
    private void registerDevice(String userToken) {
        this.getClass().getName();
        final String regId = PrefUtil.getDeviceToken(mActivity);
        NetworkJsonRequest network = new NetworkJsonRequest(APIConstants.getApi(APIConstants.API_REGISTER_DEVICE_TOKEN));
        network.post().addHeader("USER-TOKEN", userToken).addParam("device_type", "android").addParam("device_token", regId);
        NetworkRequestExecutor.getInstance().execute(GalteniaPublicApplication.getInsance(), network, new Response.Listener<NetworkJsonResponse>() {
            @Override
            public void onResponse(NetworkJsonResponse response) {
                PrefUtil.saveDeviceToken(mActivity, regId);
                hideMessage();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideMessage();
            }
        });
    }

    /**
     * Scores one password off the main thread and posts the bar and label update back through
     * HANDLER.
     */
    private class PasswordMeasureTask extends AsyncTask<String, Void, Void> {
        private final ProgressBar progressBar;

        public PasswordMeasureTask(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        protected Void doInBackground(String... passwords) {
            final String password = passwords[0];
            final Strength strength = ZXCVBN.measure(passwords[0]);

            // A password breaking the composition rules always counts as the weakest
            if (!java.util.regex.Pattern.matches(passwordRules, passwords[0]))
                strength.setScore(0);

            // Views may only be changed on the main thread, so the result is applied in a posted
            // Runnable.
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    int score = strength.getScore();
                    Log.d(PasswordMeasureTask.class.getName(), "score: " + score);

                    progressBar.setProgress(score);

                    // Below the minimum length the score is still set on the bar, but the label is
                    // blanked and the bar greyed, so "abc" shows no strength word.
                    if (password != null && password.length() < AppConstants.Limit.PASSWORD_CHARACTER_MIN) {
                        passwordStrength.setText("");
                        progressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
                    } else {
                        // Scores map to labels and colours as 0 red, 1 yellow, 2 green, and 3 or 4
                        // cyan; "password1" is forced to 0 by the rule check, so it shows red once
                        // it reaches the minimum length.
                        switch (score) {
                            case 0:
                                passwordStrength.setText(R.string.password_strength1);
                                progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                                break;
                            case 1:
                                passwordStrength.setText(R.string.password_strength2);
                                progressBar.getProgressDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
                                break;
                            case 2:
                                passwordStrength.setText(R.string.password_strength3);
                                progressBar.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
                                break;
                            default:
                                passwordStrength.setText(R.string.password_strength4);
                                progressBar.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);
                                break;

                        }
                    }
                }
            });

            return null;
        }
    }
}
