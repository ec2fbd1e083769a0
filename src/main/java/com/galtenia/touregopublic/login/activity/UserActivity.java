/*
 * Shows the details read from a scanned passport so the user can confirm them, then creates a new
 * profile or updates the signed-in user's passport on the server. onCreate binds the views and
 * passes the launch extras to processScanResult, which loads the passport image, fills in the
 * fields and warns about native names or age. The next button starts a username check. Its reply
 * may first ask for a new expiry date, then moveNextStep sends a multipart request.
 * onNetworkResponseSuccess tells the replies apart by request URL. The fields user, fileName,
 * ppImage and tempPass carry state between these steps, and onDestroy empties the "registration"
 * folder.
 */
package com.galtenia.touregopublic.login.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.CountryModel;
import com.galtenia.model.PassportProfile;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.CustomErrorException;
import com.galtenia.touregopublic.customui.DatePickerDialog;
import com.galtenia.touregopublic.register.register.fragment.RegisterFailFragment;
import com.galtenia.touregopublic.scanner.MyImageListener;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.LocaleHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class UserActivity extends HasBackActivity implements View.OnClickListener {
    private int MAX_PASSPORT_DURATION = 15;
    protected ImageView imvPassport;
    protected TextView tvName, tvGender, tvBirthdate, tvPassportNumber, tvNationality, tvExpirydate;
    protected LinearLayout llNativeName;
    protected TextView tvNativename;
    protected EditText edtNativename;
    protected ImageView imvExpiryDate;
    /**
     * Holds the expiry date picked after an expired passport is accepted for extension; its year,
     * month and day seed the picker opened from imvExpiryDate.
     */
    protected Calendar expireDate;
    /**
     * Decoded passport image shown in imvPassport; it is null when the file is missing or cannot
     * be decoded.
     */
    protected Bitmap bitmap;
    /**
     * Profile being confirmed. It comes from the "KEY_USER" extra and is replaced by the server's
     * parsed model after a profile is created, then passed on to the completion screen.
     */
    protected UserModel user;
    /**
     * Read from the intent in onCreate and only forwarded to the completion screen.
     */
    private boolean fromMCO;
    /**
     * Picks the request moveNextStep sends: API_UPDATE_PASSPORT when true, API_CREATE_PROFILE when
     * false; read from the launch bundle and false by default.
     */
    private boolean fromUpdate;
    /**
     * True only when the last name is exactly the empty string; a null last name leaves it false,
     * so the name line becomes the first name, a space and "null".
     */
    private boolean showFirstNameOnly = false;
    /**
     * Name of the passport image inside the "registration" internal folder. moveNextStep reads it
     * again to decode and upload the file, so it must still point at an existing file when the
     * button is pressed.
     */
    String fileName = "";

    @Override
    public void onClick(View v) {
        // Only btn_next is registered with this listener, and it always starts with the username
        // check; no profile request is sent until that check's reply succeeds.
        int id = v.getId();
        if (id == R.id.btn_next) {
            checkValidUsername();
        }
    }

    @Override
    protected boolean hasLeftButton() {
        return true;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_scan_result2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.confirm_passport_detail);
        // The same extras object is passed to processScanResult; when it is null, that method
        // shows an error dialog that closes the activity.
        Bundle bundle = getIntent().getExtras();
        imvPassport = (ImageView) findViewById(R.id.imv_passport);
        tvName = (TextView) findViewById(R.id.tv_name);
        llNativeName = (LinearLayout) findViewById(R.id.ll_native_name);
        tvNativename = (TextView) findViewById(R.id.tv_native_name);
        edtNativename = (EditText) findViewById(R.id.et_native_name);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvBirthdate = (TextView) findViewById(R.id.tv_birthdate);
        tvPassportNumber = (TextView) findViewById(R.id.tv_passport_number);
        tvNationality = (TextView) findViewById(R.id.tv_nationality);
        tvExpirydate = (TextView) findViewById(R.id.tV_expiry_date);
        imvExpiryDate = (ImageView) findViewById(R.id.iv_expiry_date);
        // fromMCO stays false when the extras or the "fromMCO" key are absent.
        if (this.getIntent().getExtras() != null) {
            fromMCO = this.getIntent().getBooleanExtra("fromMCO", false);
        }
        // The button is wired before processScanResult runs, so it is already live behind any
        // dialog that method shows.
        findViewById(R.id.btn_next).setOnClickListener(this);
        processScanResult(bundle);
    }

    /**
     * Fills the screen from the launch bundle. It reads the user model and the update flag, checks
     * that the passport image file exists and has content, and shows the name, gender, dates and
     * passport number. The nationality name is resolved through a callback, the native-name row is
     * set up for CHN and JPN, and the age check runs last.
     */
    private void processScanResult(Bundle bundle) {
        if (bundle != null) {
            // A missing "KEY_USER" extra falls back to an empty UserModel, so later calls still
            // have an object to read from.
            user = (UserModel) bundle.get("KEY_USER");

            if (user == null) {
                user = new UserModel();
            }
            fromUpdate = bundle.getBoolean("fromUpdate", false);
            // Worked example: first name "ANNA" with last name "" shows "ANNA", while last name
            // "LEE" shows "ANNA LEE".
            if(user.getPassportProfile().getLastName() != null && user.getPassportProfile().getLastName().equals("")){
                showFirstNameOnly = true;
            }else{
                showFirstNameOnly = false;
            }
            if (user != null) {
                fileName = bundle.getString("KEY_PASSPORT_IMAGE");
                if (!TextUtils.isEmpty(fileName)) {
                    File passportFile = FileUtil.getInternalFile(this, fileName, "registration");
                    // A file that exists but holds zero bytes counts as missing. The dialog's OK
                    // button finishes the activity, but the code below still runs, decoding the
                    // file and filling in the fields behind the dialog.
                    if (passportFile.exists() && passportFile.length() > 0) {
                        Log.i("scanpassport", "user passport exist");
                    } else {
                        Log.i("scanpassport", "user passport doesnt exist");
                        MyImageListener.logImageNullError(new CustomErrorException(), "user passport doesnt exist");
                        DialogButton okBtn;
                        okBtn = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        showMessage(null, getString(R.string.position_passport_to_fit_the_box), okBtn);
                    }
                    // BitmapFactory.decodeFile returns null for a missing or unreadable file,
                    // which leaves the image view empty.
                    bitmap = BitmapFactory.decodeFile(passportFile.getAbsolutePath());
                    imvPassport.setImageBitmap(bitmap);
                } else {
                    // A null or empty image name gets the same dialog, whose OK finishes the
                    // activity, and logs an image error; the fields are still filled in below.
                    DialogButton okBtn2;
                    okBtn2 = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    showMessage(null, getString(R.string.position_passport_to_fit_the_box), okBtn2);
                    MyImageListener.logImageNullError(new CustomErrorException(), "set passport image null");

                }
                if(showFirstNameOnly){
                    tvName.setText(user.getPassportProfile().getFirstName());
                }else{
                    tvName.setText(user.getPassportProfile().getFirstName() + " " + user.getPassportProfile().getLastName());
                }
                tvGender.setText(user.getPassportProfile().getGenderDisplayName());
                // Dates are shown as "yyyy-MM-dd", the same format used for the request parameters
                // later.
                tvBirthdate.setText(DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyDayOfBirth()));
                tvPassportNumber.setText(user.getPassportProfile().getPassportNumber());

                // Resolve the localized country name from the ICAO nationality code
                Util.getCountryNameFromICAO(this,new LocaleHelper.RequestCountriesCallback() {
                    @Override
                    public void finished(ArrayList<CountryModel> countries) {

                        // The matching country's name comes from the locale saved in preferences.
                        // If no country matches, the raw ICAO code is shown instead; for example,
                        // a code missing from the list appears as typed on the passport.
                        ArrayList<CountryModel> countryModels = new ArrayList<>(countries);
                        String nationName = "";
                        // The loop stops at the first country whose ICAO code equals the
                        // passport's ICAO nationality.
                        for (CountryModel model : countryModels) {
                            if (model.getIcao().equals(user.getPassportProfile().getICAONationality())) {
                                nationName = model.getName(PrefUtil.getLocaleCode(UserActivity.this));
                                break;
                            }
                        }
                        if (nationName.equals(""))
                            nationName = user.getPassportProfile().getICAONationality();

                        tvNationality.setText(nationName);

                    }
                });



                // The expiry shown here can later be replaced through the date picker when the
                // passport has expired.
                tvExpirydate.setText(DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyPassportExpiry()));
                // The native-name row is driven by the ISO3 nationality, not the ICAO one. It is
                // hidden for every nationality other than CHN and JPN, and for those two it is
                // made visible with a matching label and hint.
                if (!user.getPassportProfile().getNationality().equals("CHN") && !user.getPassportProfile().getNationality().equals("JPN")) {
                    llNativeName.setVisibility(View.GONE);
                }
                if (user.getPassportProfile().getNationality().equals("CHN")) {
                    llNativeName.setVisibility(View.VISIBLE);
                    tvNativename.setText(R.string.passport_information_chinese_name_hint);
                    edtNativename.setHint(R.string.passport_information_chinese_name_hint);
                }
                if (user.getPassportProfile().getNationality().equals("JPN")) {
                    llNativeName.setVisibility(View.VISIBLE);
                    tvNativename.setText(R.string.passport_information_japanese_name_hint);
                    edtNativename.setHint(R.string.passport_information_japanese_name_hint);
                }
                // compareTo returning 0 means the same as equals. For CHN and JPN the native-name
                // field is enabled, and a prompt is shown whose OK button moves focus to that
                // field.
                if ("CHN".compareTo(user.getPassportProfile().getNationality()) == 0) {

                    edtNativename.setEnabled(true);
                    DialogButton okBtn;
                    okBtn = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            edtNativename.requestFocus();
                        }
                    });
                    showMessage(null, getString(R.string.register_passport_confirm_chinese), okBtn);
                }
                if ("JPN".compareTo(user.getPassportProfile().getNationality()) == 0) {
                    edtNativename.setEnabled(true);
                    DialogButton okBtn;
                    okBtn = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            edtNativename.requestFocus();
                        }
                    });
                    showMessage(null, getString(R.string.register_passport_confirm_japanese), okBtn);
                }
                // Runs after the fields and any native-name prompt have been set up; an underage
                // holder gets a dialog whose OK finishes the activity.
                checkValidPassport();
            }

        }else {
            // With no extras at all there is nothing to show, so an error-titled dialog is shown
            // and its OK button closes the activity.
            showMessage(getString(R.string.dialog_title_error), getString(R.string.position_passport_to_fit_the_box),DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }));
        }
    }


    /**
     * Uses the passport number as the username to check. The POST goes through makeNetworkRequest,
     * and its reply is handled in the API_CHECK_USER_NAME2 branch of onNetworkResponseSuccess or
     * onNetworkResponseError.
     */
    private void checkValidUsername() {
        HashMap<String, Object> params = new HashMap<>();
        Log.i("register", "username " + user.getPassportProfile().getPassportNumber());
        params.put("username", user.getPassportProfile().getPassportNumber());
        makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_CHECK_USER_NAME2), params));
        showLoading(getString(R.string.loading));
    }

    /**
     * Sends the confirmed passport. A new user gets a profile-creation request with a generated
     * password, after an age check. An update sends a smaller token-authenticated request. Both
     * upload the image file named by fileName and keep its decoded bitmap in ppImage for the
     * success handler.
     */
    protected void moveNextStep() {
        Util.hideSoftKeyboard(this, edtNativename);
        if (user != null) {
            // The native name, Chinese or Japanese, is stored through setChineseName after
            // trimming; it is empty when the row was hidden and nothing was typed.
            user.getPassportProfile().setChineseName(edtNativename.getText().toString().trim());
            if (!fromUpdate) {
                // The create path checks the age again before sending. Under YEAR_OLD_MIN it opens
                // the register-fail screen with the age code and sends nothing; the update path
                // skips this check.
                if (DateUtil.getYearOld(user.getPassportProfile().getMyDayOfBirth()) < AppConstants.Limit.YEAR_OLD_MIN) {
                    openRegisterFailFragment(RegisterFailFragment.ERROR_CODE_AGE);
                } else {
                    // The generated password is kept in tempPass because the completion screen
                    // receives it under "PASSWORD".
                    tempPass = Util.newInitialPassword();
                    Log.i("register", "dob set");
                    NetworkMultipartRequest request = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_CREATE_PROFILE));
                    // ppImage is decoded from the same file that is uploaded. The success branches
                    // compress it to JPEG at quality 100 and store it as Base64, so it must be set
                    // before the reply arrives.
                    ppImage = BitmapFactory.decodeFile(FileUtil.getInternalFile(this, fileName, "registration").getAbsolutePath());
                    request.setFileToUpload("passport_image", FileUtil.getInternalFile(this, fileName, "registration"));
                    // "username" carries the nickname, which the username-check reply has just set
                    // to the passport number.
                    request.addParam("first_name", user.getPassportProfile().getFirstName())
                            .addParam("last_name", user.getPassportProfile().getLastName())
                            .addParam("username", user.getNickname())
                            .addParam("chinese_name", user.getPassportProfile().getChineseName())
                            .addParam("gender", user.getPassportProfile().getGender())
                            .addParam("dob", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyDayOfBirth()))
                            .addParam("passport_expiry", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyPassportExpiry()))
                            .addParam("orginal_passport_expiry", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getOriginalPassportExpiry()))
                            .addParam("nationality_iso3", user.getPassportProfile().getNationality())
                            .addParam("nationality_icao", user.getPassportProfile().getICAONationality())
                            .addParam("passport_number", user.getPassportProfile().getPassportNumber())
                            .addParam("unique_id", user.getPassportProfile().getUniqueId())
                            .addParam("email", user.getEmail())
                            // a random initial password, shown on the completion screen
                            .addParam("password", tempPass);

                    // Without a mobile number, both phone_number and country_code are sent as
                    // empty strings rather than left out.
                    if (user.getPassportProfile().getMobile() != null && !TextUtils.isEmpty(user.getPassportProfile().getMobile())) {
                        request.addParam("phone_number", user.getPassportProfile().getMobile()).addParam("country_code", user.getPassportProfile().getCountryCode());
                    } else {
                        request.addParam("phone_number", "").addParam("country_code", "");
                    }
                    // The app's versionName from the package manager is sent as "version".
                    PackageInfo pInfo = null;
                    try {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    request.addParam("version", pInfo.versionName);
                    showLoading(getString(R.string.loading));
                    makeNetworkRequest(request);
                }
            }else{
                // Updating needs the stored user token; with none the method returns quietly, with
                // no request and no loading indicator.
                String token = PrefUtil.getUserToken(UserActivity.this);
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                NetworkMultipartRequest request = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_UPDATE_PASSPORT));
                // The token goes in the USER-TOKEN header. Username, email, password and phone are
                // not sent on update.
                request.addHeader("USER-TOKEN", token);
                ppImage = BitmapFactory.decodeFile(FileUtil.getInternalFile(this, fileName, "registration").getAbsolutePath());
                request.setFileToUpload("passport_image", FileUtil.getInternalFile(this, fileName, "registration"));
                    request.addParam("first_name", user.getPassportProfile().getFirstName())
                            .addParam("last_name", user.getPassportProfile().getLastName())
                            .addParam("chinese_name", user.getPassportProfile().getChineseName())
                            .addParam("gender", user.getPassportProfile().getGender())
                            .addParam("dob", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyDayOfBirth()))
                            .addParam("passport_expiry", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyPassportExpiry()))
                            .addParam("orginal_passport_expiry", DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getOriginalPassportExpiry()))
                            .addParam("nationality_iso3", user.getPassportProfile().getNationality())
                            .addParam("nationality_icao", user.getPassportProfile().getICAONationality())
                            .addParam("passport_number", user.getPassportProfile().getPassportNumber());
                showLoading(getString(R.string.loading));
                makeNetworkRequest(request);
            }
        } else {
            showError(getString(R.string.position_passport_to_fit_the_box), null);
        }
    }

    /**
     * Connection failures dismiss the current message and show one generic connection error,
     * whatever the request was.
     */
    @Override
    public void onNetworkConnectionError(VolleyError error) {
        hideMessage();
        showError(getString(R.string.error_connection), null);
    }

    /**
     * Server errors for the three endpoints used here show the server's message; a reply for any
     * other URL only dismisses the current message.
     */
    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {
        hideMessage();
        if (APIConstants.getApi(APIConstants.API_CREATE_PROFILE).equalsIgnoreCase(response.getRequest().getUrl())) {
            showError(response.getMessage(), null);
        }else if (APIConstants.getApi(APIConstants.API_UPDATE_PASSPORT).equalsIgnoreCase(response.getRequest().getUrl())) {
            showError(response.getMessage(), null);
        }else if (APIConstants.getApi(APIConstants.API_CHECK_USER_NAME2).equalsIgnoreCase(response.getRequest().getUrl())) {
            showError(response.getMessage(), null);
        }
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        // Replies are matched to requests by comparing the request URL with each endpoint,
        // ignoring case.
        if (APIConstants.getApi(APIConstants.API_CHECK_USER_NAME2).equalsIgnoreCase(response.getRequest().getUrl())) {
            // A code of 0 means success; any other code shows the server's message in an error
            // dialog whose OK button has no listener.
            if (response.getCode() == 0) {
                // The passport number becomes the nickname, which the create request later sends
                // as "username".
                user.setNickname(user.getPassportProfile().getPassportNumber());
                user.getPassportProfile().setChineseName(edtNativename.getText().toString().trim());
                // With a past expiry nothing is sent yet. "No" finishes the activity, and "Yes"
                // opens a picker to set a new expiry. After picking, the user has to press next
                // again, and because the expiry is no longer past, the second check goes straight
                // to moveNextStep.
                if (DateUtil.isPastDate(user.getPassportProfile().getMyPassportExpiry())) {
                    DialogButton btn = new DialogButton();
                    btn = DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //expire date
                            expireDate = Calendar.getInstance();
                            DatePickerDialog datePicker = new DatePickerDialog(UserActivity.this, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(int year, int month, int dayOfMonth) {
                                    // The date starts from the current moment, and only the year,
                                    // month and day are replaced. The month goes into
                                    // Calendar.MONTH unchanged, and that field counts from 0.
                                    Calendar temp = Calendar.getInstance();
                                    temp.set(Calendar.YEAR, year);
                                    temp.set(Calendar.MONTH, month);
                                    temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                    expireDate = temp;
                                    user.getPassportProfile().setMyPassportExpiry(expireDate.getTime());
                                    tvExpirydate.setText(DateUtil.convertDateToString("yyyy-MM-dd", temp.getTime()));
                                }
                            });
                            datePicker.setMinDate(System.currentTimeMillis() - 1000);
                            datePicker.show();
                            // The calendar icon appears once an extension is accepted, so the date
                            // can be changed again; that picker opens at the last picked
                            // expireDate.
                            imvExpiryDate.setVisibility(View.VISIBLE);
                            // click to show calendar
                            imvExpiryDate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DatePickerDialog datePicker = new DatePickerDialog(UserActivity.this, new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(int year, int month, int dayOfMonth) {
                                            Calendar temp = Calendar.getInstance();
                                            temp.set(Calendar.YEAR, year);
                                            temp.set(Calendar.MONTH, month);
                                            temp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                            expireDate = temp;
                                            user.getPassportProfile().setMyPassportExpiry(expireDate.getTime());
                                            tvExpirydate.setText(DateUtil.convertDateToString("yyyy-MM-dd", temp.getTime()));
                                        }
                                    }, expireDate.get(Calendar.YEAR), expireDate.get(Calendar.MONTH), expireDate.get(Calendar.DAY_OF_MONTH));
                                    datePicker.setMinDate(System.currentTimeMillis() - 1000);
                                    datePicker.show();
                                }
                            });
                        }
                    });
                    DialogButton noButton = DialogButton.newInstance(getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    // The message shows the original passport expiry, not the date the user picks.
                    String expiryMsg = String.format(getString(R.string.error_passport_expired_extension), DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getOriginalPassportExpiry()));
                    showMessage(getString(R.string.dialog_title_error), expiryMsg, noButton, btn);
                } else {
                    moveNextStep();
                }
            } else {
                showMessage(getString(R.string.dialog_title_error), response.getMessage(), DialogButton.newInstance(getString(R.string.ok), null));
            }
        }
        else if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_CREATE_PROFILE))) {
            if (response.getCode() == 0) {
                // The token is read from the reply before user is replaced by the parsed model. It
                // is saved to preferences and then used to register the device.
                String token = response.getJsonObjectData().optString("user_token");
                user = UserModel.parse(response.getJsonObjectData());
                PrefUtil.setUserToken(this, token);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The parsed model gets the passport image from ppImage, JPEG at quality 100
                // encoded as Base64, before it is saved locally.
                ppImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                user.setPassportImage(Base64.encodeToString(byteArray, Base64.DEFAULT));
                user.save(this);
                registerDevice(token);
            } else {
                hideMessage();
                showError(response.getMessage(), null);
            }
        }else if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_UPDATE_PASSPORT))) {
            if (response.getCode() == 0) {
                // The built-in text is used unless the server sends a non-empty
                // passport_updated_message.
                String mesageLoc = getString(R.string.passport_has_been_updated);
                String message = response.getJsonObjectData().optString("passport_updated_message");
                if(!(message.equals("")))
                    mesageLoc = message;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ppImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bArray = baos.toByteArray();
                user.setPassportImage(Base64.encodeToString(bArray, Base64.DEFAULT));

                // The listed fields are copied into the stored current user rather than saving
                // user itself. That record's passport status is set to "activate" and its image
                // replaced before it is saved.
                UserModel curr = UserHandler.getInstance(this).getCurrentUser();
                PassportProfile cProfile = curr.getPassportProfile();
                PassportProfile nProfile = user.getPassportProfile();

                cProfile.setNickname(nProfile.getNickname());
                cProfile.setFirstName(nProfile.getFirstName());
                cProfile.setLastName(nProfile.getLastName());
                cProfile.setChineseName(nProfile.getChineseName());
                cProfile.setMyDayOfBirth(nProfile.getMyDayOfBirth());
                cProfile.setGender(nProfile.getGender());
                cProfile.setNationality(nProfile.getNationality());
                cProfile.setICAONationality(nProfile.getICAONationality());
                cProfile.setMyPassportExpiry(nProfile.getMyPassportExpiry());
                cProfile.setPassportNumber(nProfile.getPassportNumber());

                curr.setPassportStatus("activate");
                curr.setPassportImage(Base64.encodeToString(bArray, Base64.DEFAULT));
                curr.save(this);
                // Acknowledging the message opens the home page.
                showMessage(getString(R.string.title_message), mesageLoc, DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHomePage();
                    }
                }));
            } else {
                hideMessage();
                showError(response.getMessage(), null);
            }
        } else {
            // Replies for any other URL fall through to the parent activity.
            super.onNetworkResponseSuccess(response);
        }
    }

    /**
     * Registers the device token under the new user token. Success and failure both hide the
     * loading message and open the completion screen, so a failed registration does not block
     * sign-up. The device token is saved only on success.
     */
    private void registerDevice(String token) {
        String TAG = getClass().getName();
        final String regId = PrefUtil.getDeviceToken(this);
        NetworkJsonRequest request = new NetworkJsonRequest(APIConstants.getApi(APIConstants.API_REGISTER_DEVICE_TOKEN));
        request.post().addHeader("USER-TOKEN", token).addParam("device_type", "android").addParam("device_token", regId);
        // This call runs through NetworkRequestExecutor with its own listeners instead of
        // makeNetworkRequest, so its reply never reaches this activity's onNetworkResponse
        // methods.
        NetworkRequestExecutor.getInstance().execute(GalteniaPublicApplication.getInsance(), request, new Response.Listener<NetworkJsonResponse>() {
            @Override
            public void onResponse(NetworkJsonResponse response) {
                PrefUtil.saveDeviceToken(UserActivity.this, regId);
                hideMessage();
                openRegistrationCompleteFragment();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideMessage();
                openRegistrationCompleteFragment();
            }
        });

    }

    /**
     * Passes the MCO flag, the final user model and the generated password to the completion
     * screen under "fromMCO", "KEY_USER" and "PASSWORD".
     */
    protected void openRegistrationCompleteFragment() {
        Bundle args = new Bundle();
        args.putBoolean("fromMCO", fromMCO);
        args.putParcelable("KEY_USER", user);
        args.putString("PASSWORD", tempPass);
        openRegisterCompleteFragment2(args);
    }

    /**
     * Both are set in moveNextStep and read later: ppImage by the success branches, tempPass by
     * openRegistrationCompleteFragment.
     */
    private Bitmap ppImage;
    private String tempPass;

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("scanpassport", "onDestroy");
        // Empties the whole "registration" folder, including the passport image that fileName
        // points to.
        FileUtil.clearInternalCacheFolder(GalteniaPublicApplication.getContext(), "registration");
    }

    /**
     * Shows an age warning, with no request sent, when the holder is younger than YEAR_OLD_MIN;
     * its OK button finishes the activity.
     */
    private void checkValidPassport() {
        DialogButton okBtn = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (DateUtil.getYearOld(user.getPassportProfile().getMyDayOfBirth()) < AppConstants.Limit.YEAR_OLD_MIN) {
            showMessage(null, getString(R.string.register_fail_message_age), okBtn);
        }
    }
}
