/*
 * Shows the passport details scanned into a UserModel passed in the fragment arguments, lets
 * Chinese and Japanese nationals type a native name, and submits everything with the scanned
 * image. getContentView reads the arguments and calls setUpView, which fills the views, loads the
 * image from the internal "registration" folder and checks the minimum age. The next button calls
 * moveNextStep, which sends a multipart request that either creates a profile or, when
 * "fromUpdate" is set, updates the passport of the logged-in user. On success the result is stored
 * locally; a new profile then registers the device token before the completion screen opens.
 * Destroying the fragment empties the registration folder.
 */
package com.galtenia.touregopublic.login.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.handler.NavigationController;
import com.galtenia.commons.fragment.CustomFragmentWhiteHeader;
import com.galtenia.commons.handler.FragmentHandler;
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
import com.galtenia.touregopublic.register.register.fragment.RegisterFailFragment;
import com.galtenia.touregopublic.scanner.MyImageListener;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.LocaleHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PassportInformationFragment extends CustomFragmentWhiteHeader implements FragmentHandler, View.OnClickListener {

    /**
     * Threshold in years used by getExpiryDate to decide whether a two-digit expiry year belongs
     * to the 1900s or the 2000s.
     */
    private int MAX_PASSPORT_DURATION = 15;

    /**
     * Set only when the passport last name is exactly the empty string; a null last name leaves it
     * false.
     */
    private boolean showFirstNameOnly = false;

    /**
     * Passport holder read from "KEY_USER"; after a successful profile creation it is replaced by
     * the user parsed from the server reply.
     */
    protected UserModel user;

    protected ImageView imvPassport;

    protected TextView tvName;

    protected LinearLayout llNativeName;

    protected TextView tvNativename;

    protected EditText edtNativename;

    protected TextView tvGender;

    protected TextView tvBirthdate;

    protected TextView tvPassportNumber;

    protected TextView tvNationality;

    protected TextView tvExpirydate;

    protected ImageView imvExpiryDate;

    protected Calendar expireDate;

    protected Bitmap bitmap;

    /**
     * Read from the "fromUpdate" argument; chooses between the update and the create request in
     * moveNextStep.
     */
    private boolean fromUpdate;

    /**
     * Decoded in moveNextStep from the file being uploaded and re-encoded as JPEG in
     * onNetworkResponseSuccess, so it must be set before a success reply arrives.
     */
    private Bitmap ppImage;
    /**
     * Filled only on the create path and handed to the completion screen under "PASSWORD".
     */
    private String initialPassword;

    String fileName = "";

    /**
     * The bundle is expected to carry the user under "KEY_USER" and may carry the boolean
     * "fromUpdate".
     */
    public static PassportInformationFragment newInstance(Bundle bundle) {

        PassportInformationFragment fragment = new PassportInformationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_result2, container, false);
        // Without arguments the user stays null, so setUpView fills no fields and only attaches
        // the next button listener.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            user = bundle.getParcelable("KEY_USER");
            if (user == null) {
                user = new UserModel();
            }
            fromUpdate = bundle.getBoolean("fromUpdate", false);

            // Only an empty last name, not a null one, switches the name display to the first name
            // alone.
            if (user.getPassportProfile().getLastName() != null && user.getPassportProfile().getLastName().equals("")) {
                showFirstNameOnly = true;
            } else {
                showFirstNameOnly = false;
            }
        }
        setUpView(view);
        return view;
    }

    ;

    protected void setUpView(View view) {

        imvPassport = (ImageView) view.findViewById(R.id.imv_passport);

        tvName = (TextView) view.findViewById(R.id.tv_name);

        llNativeName = (LinearLayout) view.findViewById(R.id.ll_native_name);
        tvNativename = (TextView) view.findViewById(R.id.tv_native_name);
        edtNativename = (EditText) view.findViewById(R.id.et_native_name);

        tvGender = (TextView) view.findViewById(R.id.tv_gender);

        tvBirthdate = (TextView) view.findViewById(R.id.tv_birthdate);

        tvPassportNumber = (TextView) view.findViewById(R.id.tv_passport_number);

        tvNationality = (TextView) view.findViewById(R.id.tv_nationality);

        tvExpirydate = (TextView) view.findViewById(R.id.tV_expiry_date);

        imvExpiryDate = (ImageView) view.findViewById(R.id.iv_expiry_date);

        if (user != null) {

            Log.i("scanpassport", "user passport:" + user.getPassportImage());

            // scan passport
            if (!TextUtils.isEmpty(user.getPassportImage())) {

                // The image name stored on the user is resolved to a file inside the
                // "registration" internal folder.
                File tempImageFile = FileUtil.getInternalFile(getActivity(), user.getPassportImage(), "registration");

                // A missing or zero-length file only triggers the error dialog; the decode below
                // runs in both cases.
                if (tempImageFile.exists() && tempImageFile.length() > 0) {
                    Log.i("scanpassport", "user passport exist");

                } else {
                    Log.i("scanpassport", "user passport doesnt exist");
                    MyImageListener.logImageNullError(new CustomErrorException(), "user passport doesnt exist");
                    DialogButton button = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the
                            // back stack, leaving the scan flow entirely.
                            mActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    });
                    showMessage(null, getString(R.string.position_passport_to_fit_the_box), button);
                }
                bitmap = BitmapFactory.decodeFile(tempImageFile.getAbsolutePath());
                imvPassport.setImageBitmap(bitmap);

            } else {

                // When no image name was stored at all, the same dialog is shown and the error is
                // logged through MyImageListener.
                DialogButton button = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                });

                showMessage(null, getString(R.string.position_passport_to_fit_the_box), button);

                MyImageListener.logImageNullError(new CustomErrorException(), "set passport image null");
            }

            if (showFirstNameOnly) {
                tvName.setText(user.getPassportProfile().getFirstName());
            } else {
                tvName.setText(user.getPassportProfile().getFirstName() + " " + user.getPassportProfile().getLastName());
            }

            tvGender.setText(user.getPassportProfile().getGenderDisplayName());

            // Birth and expiry dates are displayed as yyyy-MM-dd text via DateUtil.
            tvBirthdate.setText(DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyDayOfBirth()));

            tvPassportNumber.setText(user.getPassportProfile().getPassportNumber());

            // The nationality text is set inside the callback, once the country list has been
            // delivered, not during setUpView itself.
            Util.getCountryNameFromICAO(getActivity(), new LocaleHelper.RequestCountriesCallback() {
                @Override
                public void finished(ArrayList<CountryModel> countryList) {
                    // The loop works on a copy of the delivered list, matches the passport ICAO
                    // code and stops at the first match, taking the name in the locale stored in
                    // PrefUtil.
                    ArrayList<CountryModel> data = new ArrayList<CountryModel>(countryList);
                    String localize = "";
                    for (CountryModel country : data) {
                        if (country.getIcao().equals(user.getPassportProfile().getICAONationality())) {
                            localize = country.getName(PrefUtil.getLocaleCode(getContext()));
                            break;
                        }
                    }
                    // When no country matches, or the matched name is empty, the raw ICAO code is
                    // shown instead.
                    if (localize.equals("")) {
                        localize = user.getPassportProfile().getICAONationality();
                    }
                    tvNationality.setText(localize);
                }
            });

            tvExpirydate.setText(DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getMyPassportExpiry()));

            // The native name row stays visible only for the ISO3 nationalities "CHN" and "JPN";
            // the two blocks below then set its label and hint for that country.
            if (user.getPassportProfile().getNationality().equals("CHN") || user.getPassportProfile().getNationality().equals("JPN")) {

            } else {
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

            // A compareTo result of 0 means the strings are equal; the field is enabled and a
            // prompt is shown whose OK button moves focus to the native name field.
            if ("CHN".compareTo(user.getPassportProfile().getNationality()) == 0) {
                edtNativename.setEnabled(true);
                showMessage(
                        null,
                        getString(R.string.register_passport_confirm_chinese),
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                edtNativename.requestFocus();
                            }
                        }));
            }

            if ("JPN".compareTo(user.getPassportProfile().getNationality()) == 0) {
                edtNativename.setEnabled(true);
                showMessage(
                        null,
                        getString(R.string.register_passport_confirm_japanese),
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                edtNativename.requestFocus();
                            }
                        }));
            }

            // The age check runs last, after the image, fields and any nationality prompt have
            // been set up.
            checkValidPassport();

        }
        // Attached even when no user was passed, in which case moveNextStep falls through to its
        // error branch.
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    ;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // return format "yyyy-MM-dd"
    private String getExpiryDate(String passportDate) {
        String yearDate, monthDate, dayDate;
        yearDate = passportDate.substring(0, 2);
        monthDate = passportDate.substring(2, 4);
        dayDate = passportDate.substring(4);

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR) % 100;

        if (Integer.parseInt(yearDate) - currentYear > MAX_PASSPORT_DURATION) {
            yearDate = 1900 + Integer.parseInt(yearDate) + "";
        } else {
            yearDate = 2000 + Integer.parseInt(yearDate) + "";
        }
        return yearDate + "-" + monthDate + "-" + dayDate;
    }

    // return format "yyyy-MM-dd"
    private String getBirthDay(String passportDate) {
        // Same YYMMDD split as getExpiryDate, but any year ahead of the current two-digit year is
        // placed in the 1900s; with a current year of 24, "900515" gives year 1990.
        String yearDate, monthDate, dayDate;
        yearDate = passportDate.substring(0, 2);
        monthDate = passportDate.substring(2, 4);
        dayDate = passportDate.substring(4);

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR) % 100;

        if (Integer.parseInt(yearDate) - currentYear > 0) {
            yearDate = 1900 + Integer.parseInt(yearDate) + "";
        } else {
            // Years at or below the current two-digit year start in the 2000s and are then checked
            // against today, so a birthday later this two-digit year, such as "241231" before that
            // day with a current year of 24, is pushed back to 1924.
            yearDate = 2000 + Integer.parseInt(yearDate) + "";

            String dob = yearDate + "-" + monthDate + "-" + dayDate;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date dob2 = null;
            try {
                dob2 = formatter.parse(dob);
                Date now = new Date();
                long duration = dob2.getTime() - now.getTime();
                if (duration > 0) {
                    //future date, so we should set year to minus 100
                    yearDate = Integer.parseInt(yearDate) - 100 + "";
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return yearDate + "-" + monthDate + "-" + dayDate;
    }

    @Override
    protected int getLayoutHeaderResId() {
        return R.layout.common_custom_action_bar_fragment_white;
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    /**
     * The header title uses the confirm-passport string at text size 15.
     */
    @Override
    protected void setTitleName() {
        setTitleName(R.string.confirm_passport_detail, 15.0F);
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the next button is handled; clicks from other views fall through the switch.
        switch (v.getId()) {
            case R.id.btn_next:
                moveNextStep();
                break;
        }
    }

    protected void moveNextStep() {

        // The keyboard is hidden first, then the trimmed native name is stored as the Chinese name
        // for both Chinese and Japanese nationals.
        Util.hideSoftKeyboard(getActivity(), edtNativename);

        NetworkMultipartRequest request;
        if (user != null) {
            user.getPassportProfile().setChineseName(edtNativename.getText().toString().trim());

            if (!fromUpdate) {

                // On the create path an age below AppConstants.Limit.YEAR_OLD_MIN opens the
                // failure screen with the age error code, and no request is sent.
                int age = DateUtil.getYearOld(user.getPassportProfile().getMyDayOfBirth());
                if (age < AppConstants.Limit.YEAR_OLD_MIN) {
                    ((BaseFragmentActivity) mActivity).openRegisterFailFragment(RegisterFailFragment.ERROR_CODE_AGE);
                } else {

                    // This compact date is only logged; the request sends the dates as yyyy-MM-dd.
                    String dob = DateUtil.convertDateToString("yyyyMMdd", user.getPassportProfile().getMyDayOfBirth());

                    Log.i("register", "dob - " + dob);

                    request = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_CREATE_PROFILE));
                    // A random initial password, shown on the completion screen.
                    initialPassword = Util.newInitialPassword();

                    // The same internal file is decoded here and attached as the upload below, so
                    // the success handler can later re-encode the image that was sent.
                    ppImage = BitmapFactory.decodeFile(FileUtil.getInternalFile(getActivity(), user.getPassportImage(), "registration").getAbsolutePath());

                    // The file goes in the "passport_image" part and every profile field is a form
                    // parameter, with dates formatted as yyyy-MM-dd.
                    request.setFileToUpload("passport_image", FileUtil.getInternalFile(getActivity(), user.getPassportImage(), "registration"))
                            .addParam("first_name", user.getPassportProfile().getFirstName())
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
                            .addParam("password", initialPassword);

                    // With no mobile number, both "phone_number" and "country_code" are sent as
                    // empty strings, so both keys are always present.
                    if (user.getPassportProfile().getMobile() == null || TextUtils.isEmpty(user.getPassportProfile().getMobile())) {
                        request.addParam("phone_number", "")
                                .addParam("country_code", "");
                    } else {
                        request.addParam("phone_number", user.getPassportProfile().getMobile())
                                .addParam("country_code", user.getPassportProfile().getCountryCode());
                    }

                    // The app version name from PackageManager is sent as the "version" parameter.
                    PackageInfo pInfo = null;
                    try {
                        pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String version = pInfo.versionName;
                    request.addParam("version", version);


                    // The loading dialog stays up until a response handler, or for creation the
                    // device registration, hides it.
                    showLoading(getString(R.string.loading));

                    makeNetworkRequest(request);
                }
            } else {
                // The update path needs a stored user token; without one it returns silently
                // before any loading dialog is shown.
                String userToken = PrefUtil.getUserToken(mActivity);
                if (TextUtils.isEmpty(userToken)) {
                    return;
                }
                request = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_UPDATE_PASSPORT));
                // The token goes in the USER-TOKEN header; the update omits username, email,
                // password, phone, unique id and version, which the create request sends.
                request.addHeader("USER-TOKEN", userToken);

                ppImage = BitmapFactory.decodeFile(FileUtil.getInternalFile(getActivity(), user.getPassportImage(), "registration").getAbsolutePath());

                request.setFileToUpload("passport_image", FileUtil.getInternalFile(getActivity(), user.getPassportImage(), "registration"))
                        .addParam("first_name", user.getPassportProfile().getFirstName())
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

    @Override
    public void setTitleView(TextView tv, boolean isScrollReachedTop) {
    }

    ;

    @Override
    public void onNetworkConnectionError(VolleyError volleyError) {
        // A connection failure hides the loading dialog and shows a generic connection error.
        hideMessage();
        showError(getString(R.string.error_connection), null);
    }

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException exception) {
        hideMessage();
        // For either passport endpoint the server message is shown; an error from any other URL
        // only hides the dialog.
        if (APIConstants.getApi(APIConstants.API_CREATE_PROFILE).equalsIgnoreCase(response.getRequest()
                .getUrl())) {
            showError(response.getMessage(), null);
        } else if (APIConstants.getApi(APIConstants.API_UPDATE_PASSPORT).equalsIgnoreCase(response.getRequest()
                .getUrl())) {
            showError(response.getMessage(), null);
        }

    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {

        // Responses are routed by comparing the request URL case-insensitively with each endpoint
        // address.
        if (response.getRequest()
                .getUrl()
                .equalsIgnoreCase(APIConstants.getApi(APIConstants.API_CREATE_PROFILE))) {
            // A code of 0 means success: the token is saved, the user is rebuilt from the reply,
            // and the loading dialog is left for registerDevice to hide.
            if (response.getCode() == 0) {
                String userToken = response.getJsonObjectData().optString("user_token");
                user = UserModel.parse(response.getJsonObjectData());
                PrefUtil.setUserToken(mActivity, userToken);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The decoded passport bitmap is compressed to JPEG at quality 80 and stored on
                // the user as a Base64 string before the user is saved.
                ppImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] byteArray = baos.toByteArray();

                user.setPassportImage(Base64.encodeToString(byteArray, Base64.DEFAULT));

                user.save(mActivity);
                registerDevice(userToken);
            } else {
                hideMessage();
                showError(response.getMessage(), null);
            }
        } else if (response.getRequest()
                .getUrl()
                .equalsIgnoreCase(APIConstants.getApi(APIConstants.API_UPDATE_PASSPORT))) {
            if (response.getCode() == 0) {
                // A non-empty "passport_updated_message" from the server replaces the default
                // text; optString returns an empty string when the key is absent.
                String msg = getString(R.string.passport_has_been_updated);
                if (!response.getJsonObjectData()
                        .optString("passport_updated_message")
                        .equals("")) {
                    msg = response.getJsonObjectData().optString("passport_updated_message");
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ppImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] byteArray = baos.toByteArray();

                user.setPassportImage(Base64.encodeToString(byteArray, Base64.DEFAULT));

                // The passport fields are copied onto the stored current user, which is then saved
                // with status "activate"; the fragment's own user object is not saved on this
                // path.
                final UserModel tourUser = UserHandler.getInstance(mActivity).getCurrentUser();
                PassportProfile tourPassport = tourUser.getPassportProfile();
                PassportProfile passport = user.getPassportProfile();
                tourPassport.setNickname(passport.getNickname());
                tourPassport.setFirstName(passport.getFirstName());
                tourPassport.setLastName(passport.getLastName());
                tourPassport.setChineseName(passport.getChineseName());
                tourPassport.setMyDayOfBirth(passport.getMyDayOfBirth());
                tourPassport.setGender(passport.getGender());
                tourPassport.setNationality(passport.getNationality());
                tourPassport.setICAONationality(passport.getICAONationality());
                tourPassport.setMyPassportExpiry(passport.getMyPassportExpiry());
                tourPassport.setPassportNumber(passport.getPassportNumber());

                tourUser.setPassportImage(user.getPassportImage());
                tourUser.setPassportStatus("activate");
                tourUser.save(mActivity);

                // The controller is copied into a final local so the dialog's click listener can
                // open the home page.
                final NavigationController navC = navigationController;

                showMessage(
                        getString(R.string.title_message),
                        msg,
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navC.openHomePage();
                            }
                        }));
            } else {
                hideMessage();
                showError(response.getMessage(), null);
            }

        }
    }

    private void registerDevice(String userToken) {
        getClass().getName();
        // Sends the device token saved in PrefUtil, authenticated by the new user token, through
        // the shared executor with the application instance.
        final String regId = PrefUtil.getDeviceToken(getActivity());
        NetworkJsonRequest request = new NetworkJsonRequest(APIConstants.getApi(APIConstants.API_REGISTER_DEVICE_TOKEN));
        request.post()
                .addHeader("USER-TOKEN", userToken)
                .addParam("device_type", "android")
                .addParam("device_token", regId);

        // registration completes whether or not the device token is accepted
        NetworkRequestExecutor.getInstance().execute(GalteniaPublicApplication.getInsance(), request, new Response.Listener<NetworkJsonResponse>() {
            @Override
            public void onResponse(NetworkJsonResponse response) {
                // Only the success listener saves the device token again; both listeners hide the
                // loading dialog and open the completion screen.
                PrefUtil.saveDeviceToken(getActivity(), regId);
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

    protected void openRegistrationCompleteFragment() {
        // The completion screen receives the user under "KEY_USER" and the generated password
        // under "PASSWORD".
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_USER", user);
        bundle.putString("PASSWORD", initialPassword);
        navigationController.openRegisterCompleteFragment2(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("scanpassport", "onDestroy");

        // Deletes the scanned images in the "registration" folder, so any image decode must
        // already have happened before the fragment is destroyed.
        FileUtil.clearInternalCacheFolder(GalteniaPublicApplication.getContext(), "registration");

    }

    /**
     * Shows an age error that pops back the scan flow when the holder is younger than 16.
     */
    private void checkValidPassport() {
        // The limit comes from AppConstants.Limit.YEAR_OLD_MIN, and the dialog's OK empties the
        // back stack in the same way as the missing-image dialog.
        DialogButton button = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });

        // The age is computed by DateUtil.getYearOld from the birth date stored on the passport
        // profile.
        int age = DateUtil.getYearOld(user.getPassportProfile().getMyDayOfBirth());
        if (age < AppConstants.Limit.YEAR_OLD_MIN) {
            showMessage(null, getString(R.string.register_fail_message_age), button);
        }
    }

}
