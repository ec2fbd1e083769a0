/*
 * Shows the signed-in user's account screen. It first fills the views from the locally stored user
 * record. On each resume it asks the server for the profile, writes the changed fields back to
 * that record and redraws from it. Every server call goes through makeNetworkRequest, and
 * onNetworkResponseSuccess tells the replies apart by comparing each request URL with the API
 * addresses. Taps go through one onClick switch that opens other screens, confirms logout, loads
 * saved cards or starts a passport scan, and results from child screens come back through
 * onActivityResult. A local broadcast receiver, registered in onCreate and removed in onDestroy,
 * keeps the latest scanned passport image name.
 */
package com.galtenia.touregopublic.profile.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;
import com.microblink.util.RecognizerCompatibility;
import com.microblink.util.RecognizerCompatibilityStatus;
import com.galtenia.apps.dialog.ImageThumbDialog;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.CampaignModel;
import com.galtenia.model.CountryModel;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.network.restclient.v2.request.NetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.CustomErrorException;
import com.galtenia.touregopublic.help.activity.Referral2Activity;
import com.galtenia.touregopublic.login.activity.LoginActivity;
import com.galtenia.touregopublic.mco.card.CardModel;
import com.galtenia.touregopublic.register.register.activity.RegisterActivity;
import com.galtenia.touregopublic.scanner.MyImageListener;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.LocaleHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.QRCodeGenerator;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HasBackActivity reads the hook methods overridden below to pick the layout and the shared header
 * and footer. The activity itself is the click listener for most buttons, so every id wired with
 * setOnClickListener(this) needs a matching case in onClick.
 */
public class MyProfileActivity extends HasBackActivity implements View.OnClickListener {

    /**
     * Camera and storage permissions asked for together before a passport scan. startScan passes
     * them with request code 3000, the same code that onRequestPermissionsResult checks.
     */
    public static String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private ImageView imgAvatar;
    private ImageView imgQrc;
    private ImageView imgPassport;
    private TextView txtNickname;
    private TextView txtFirstName;
    private TextView txtLastName;
    private RelativeLayout nativeNameContainer;
    private TextView txtNativeName;
    private TextView txtGender;
    private TextView txtDateOfBirth;
    private TextView txtPassportNo;
    private TextView txtNationality;
    private TextView txtExpiryDate;
    private TextView txtPhoneNumber;
    private TextView txtEmail;
    private RelativeLayout rlCreditCard;
    private ImageView ivCardIcon;
    private TextView txtCreditCard;
    private RelativeLayout rlEmail;
    private TextView txtVerifyNow;

    /**
     * Cards parsed by Gson from the last credit-card reply. Each loadSavedCreditCard call replaces
     * it with a new empty list before the request is sent.
     */
    private ArrayList<CardModel> cardList;
    /**
     * Set by loadSavedCreditCard and read when the card reply arrives. When true, the reply opens
     * the card list and a parse error shows a dialog; when false, the reply only refreshes
     * cardList and errors stay silent.
     */
    private Boolean isEdit = false;

    /* Location */
    private LinearLayout ll_tap_content;
    /**
     * The down and up handles fold and unfold ll_tap_content. Exactly one of the two handles is
     * meant to be visible at a time.
     */
    private LinearLayout ll_tap_to_close_down;
    private LinearLayout ll_tap_to_close_up;

    /* document scan */
    private MrtdRecognizer mRecognizer;
    private RecognizerBundle mRecognizerBundle;
    private MyImageListener myImageListener;
    /**
     * Passport image name received from the broadcast receiver. startScanning sets it back to null
     * so that a name from an earlier scan is not kept.
     */
    private String imageFile;
    /**
     * Bundle built from a successful passport scan result and handed to the scan confirmation
     * screen with fromUpdate set to true.
     */
    protected Bundle scanResult;

    private UserModel user = new UserModel();


    /**
     * Sub-menu holding the shop and voucher favourite buttons; tapping rl_my_favourites shows or
     * hides it.
     */
    private LinearLayout ll_menu_sub_favourite;
    private RelativeLayout rl_my_favourites;

    /**
     * Order matters here: setUpView must run before loadData, because loadData writes into the
     * view fields that setUpView assigns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleV2(R.string.my_account);

        setUpView();
        loadData();

        String id = PrefUtil.getUserId(this);
        UserModel _user = UserHandler.getInstance(this).getDataByID(id);
        // The passport prompt appears only when the stored user has a status other than "activate"
        // and the shown-once preference is still false. Setting that preference right after
        // showMessage means the prompt appears at most once until something resets the preference.
        if (_user != null && _user.getPassportStatus() != null) {
            if (!_user.getPassportStatus().equals("activate")) {
                if (!PrefUtil.passportExpiredMessageShowed(this)) {
                    // Only the Yes button acts; it opens the profile screen so the passport can be
                    // updated. No closes the dialog without a listener.
                    DialogButton btn2 = DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMyProfileScreen();
                        }
                    });

                    DialogButton btn = DialogButton.newInstance(getString(R.string.no), null);
                    // A status of "passport_expired" gets the expiry text. Any other status that
                    // is not "activate" gets the generic update text.
                    if (_user.getPassportStatus().equals("passport_expired")) {
                        showMessage(getString(R.string.title_message), getString(R.string.passport_expire), btn, btn2);
                    } else {
                        showMessage(getString(R.string.title_message), getString(R.string.passport_update), btn, btn2);
                    }
                    PrefUtil.setpassportExpiredMessageShowed(this, true);
                }
            }
        }

        // register passport image broadcast
        LocalBroadcastManager.getInstance(this).registerReceiver(passportBroadcastReceiver,
                new IntentFilter(RegisterActivity.PASSPORT_IMAGE_READY_ACTION));
        Log.i("scanpassport", "broadcast register");
        // The credential-change flag is cleared before the screen opens, so each setting of the
        // flag opens the screen once. The first-login value comes from the launching intent's
        // extra and defaults to false; the branch with no intent passes true.
        if (PrefUtil.getShowChangeCredentialActivity(this)) {
            PrefUtil.setShowChangeCredentialActivity(this, false);
            Intent intent = this.getIntent();
            if (intent != null)
            {
                openChangeLoginCredentialScreen(intent.getBooleanExtra(LoginActivity.ISFIRSTIMELOGIN, false));
            }
            else
            {
                openChangeLoginCredentialScreen(true);
            }
        }
    }

    /**
     * Looks up every view, wires the click listeners and sets the initial states. Text is not
     * filled here; loadData does that afterwards.
     */
    private void setUpView() {
        imgAvatar = findViewById(R.id.img_avatar);
        imgQrc = findViewById(R.id.img_qrc);
        imgPassport = findViewById(R.id.img_passport);
        txtNickname = findViewById(R.id.txt_nickname);
        txtFirstName = findViewById(R.id.txt_first_name);
        txtLastName = findViewById(R.id.txt_last_name);
        nativeNameContainer = findViewById(R.id.native_name_container);
        txtNativeName = findViewById(R.id.txt_native_name);
        txtGender = findViewById(R.id.txt_gender);
        txtDateOfBirth = findViewById(R.id.txt_date_of_birth);
        txtPassportNo = findViewById(R.id.txt_passport_no);
        txtNationality = findViewById(R.id.txt_nationality);
        txtExpiryDate = findViewById(R.id.txt_expiry_date);
        txtPhoneNumber = findViewById(R.id.txt_phone_number);
        txtEmail = findViewById(R.id.txt_email);
        rlCreditCard = findViewById(R.id.rl_creditCard);
        rlEmail = findViewById(R.id.rl_email);
        txtVerifyNow = findViewById(R.id.txt_verify_now);
        txtCreditCard = findViewById(R.id.txt_credit_card);
        ivCardIcon = findViewById(R.id.iv_card_icon);
        // The card row always starts as an add-card entry. No code in this class changes its icon
        // or text after cards are loaded.
        ivCardIcon.setImageDrawable(getResources().getDrawable(R.drawable.add_card));
        txtCreditCard.setText(getString(R.string.add_card));

        // location
        ll_tap_content = findViewById(R.id.ll_tap_content);
        ll_tap_to_close_down = findViewById(R.id.ll_tap_to_close_down);
        ll_tap_to_close_up = findViewById(R.id.ll_tap_to_close_up);
        // Expanding shows the content and hides the up handle. Collapsing in the listener below
        // does the reverse, so the two handles swap with the panel.
        ll_tap_to_close_up.setOnClickListener(view -> {
            ll_tap_content.setVisibility(View.VISIBLE);
            ll_tap_to_close_up.setVisibility(View.GONE);
        });
        ll_tap_to_close_down.setOnClickListener(view -> {
            ll_tap_content.setVisibility(View.GONE);
            ll_tap_to_close_up.setVisibility(View.VISIBLE);
        });

        // favourites
        ll_menu_sub_favourite = findViewById(R.id.ll_menu_sub_favourite);
        rl_my_favourites = findViewById(R.id.rl_my_favourites);
        // Toggles the favourites sub-menu between VISIBLE and GONE, so every second tap closes it
        // again.
        rl_my_favourites.setOnClickListener(view -> {

            if (ll_menu_sub_favourite.getVisibility() == View.VISIBLE) {
                ll_menu_sub_favourite.setVisibility(View.GONE);
            } else {
                ll_menu_sub_favourite.setVisibility(View.VISIBLE);

            }
        });



        findViewById(R.id.rl_refer_friends).setOnClickListener(view -> {
           checkCampaignsAvailable();
        });

        // Notification settings open directly without a request code, so nothing about that screen
        // returns to onActivityResult.
        findViewById(R.id.rl_notifications).setOnClickListener(view -> {
            Intent intent = new Intent(MyProfileActivity.this, NotificationsSettingActivity.class);
            startActivity(intent);
        });

        // These views, and the buttons below, are routed by id through the onClick switch.
        // rl_email is not wired here; the email-compare reply attaches it only when an unverified
        // address is shown.
        imgQrc.setOnClickListener(this);
        imgPassport.setOnClickListener(this);
        rlCreditCard.setOnClickListener(this);

        findViewById(R.id.btn_edit_profile).setOnClickListener(this);
        findViewById(R.id.btn_change_password).setOnClickListener(this);
        findViewById(R.id.btn_log_out).setOnClickListener(this);
        findViewById(R.id.btn_update_passport).setOnClickListener(this);
        findViewById(R.id.btn_change_login_credentials).setOnClickListener(this);

        // favourites
        findViewById(R.id.btn_menu_shop_favourite).setOnClickListener(this);
        findViewById(R.id.btn_menu_voucher_favourite).setOnClickListener(this);

        // The preference picks which of the two buttons shows. The profile reply stores it from
        // getFirstUpdate, and a successful credential change sets it to false and swaps the
        // buttons in onActivityResult.
        if (PrefUtil.getShowChangeCredentialButton(MyProfileActivity.this)) {
            findViewById(R.id.btn_change_password).setVisibility(View.GONE);
            findViewById(R.id.btn_change_login_credentials).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btn_change_password).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_change_login_credentials).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(passportBroadcastReceiver);
        Log.i("scanpassport", "broadcast unregistered");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadProfile();
        String currentloc = PrefUtil.getCurrentloc(getApplicationContext());
        // A name is shown only when a current location is saved. When near location, country name
        // and country code are all non-null it is set. If all three are empty strings it is hidden
        // again right after, so a stored ("", "", "") ends hidden; a null in any of them leaves
        // the header as it was.
        if (currentloc != null && !currentloc.equals("")) {
            String nearLocation = PrefUtil.getNearLocation(getApplicationContext());
            String countryName = PrefUtil.getCountryName(getApplicationContext());
            String countryCode = PrefUtil.getCountryCode(getApplicationContext());
            if (nearLocation != null && countryName != null && countryCode != null) {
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
    public void onClick(View v) {
        // Dispatches by view id. Ids that are not listed fall through without any action.
        switch (v.getId()) {
            case R.id.btn_edit_profile:
                openEditProfileScreen();
                break;
            case R.id.btn_change_password:
                openChangePasswordScreen();
                break;
            case R.id.btn_log_out:
                DialogButton btn2 = new DialogButton();
                // Only the Yes button logs out. Local user data is cleared before the logout call
                // is sent; the call carries the token read before that.
                btn2 = DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String token = PrefUtil.getUserToken(MyProfileActivity.this);
                        PrefUtil.removeAllUserInFor(getApplicationContext());
                        // The logout call is a GET that carries the saved token. Its reply matches
                        // no branch in onNetworkResponseSuccess, so the base class handles it.
                        NetworkRequest nr = new NetworkRequest(APIConstants.getApi(APIConstants.API_LOGOUT));
                        nr.get().addHeader("USER-TOKEN", token);
                        showLoading();
                        makeNetworkRequest(nr);
                    }
                });
                DialogButton btn = new DialogButton();
                btn = DialogButton.newInstance(getString(R.string.no), null);
                showMessage(getString(R.string.title_message), getString(R.string.message_logout), btn, btn2);

                break;
            // The scan does not start at once; the user first reads an explanation, and only its
            // OK button calls startScan.
            case R.id.btn_update_passport:
                DialogButton btn3 = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startScan();
                    }
                });
                showMessage(getString(R.string.title_message), getString(R.string.scan_update_passport), btn3);
                break;
            // Both thumbnails take the bitmap from the view's drawable as a BitmapDrawable, which
            // is what loadData sets through setImageBitmap.
            case R.id.img_passport:
                showThumbnail(((BitmapDrawable) imgPassport.getDrawable()).getBitmap(), getString(R.string.passport), false);
                break;
            case R.id.img_qrc:
                showThumbnail(((BitmapDrawable) imgQrc.getDrawable()).getBitmap(), getString(R.string.qc_code_text), true);
                break;
            // Passing true makes the card request show loading and, once the reply parses, open
            // the card list screen.
            case R.id.rl_creditCard:
                loadSavedCreditCard(true);
                break;
            // This case is reached only while an unverified email is shown, because only the
            // compare reply attaches the listener and loadProfile removes it. Yes sends the
            // displayed address to updateEmail.
            case R.id.rl_email:
                showMessage(getString(R.string.title_message), getString(R.string.verify_email), DialogButton.newInstance(getString(R.string.no), null),
                        DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateEmail(txtEmail.getText().toString().trim());
                            }
                        }));
                break;
            // false marks this as a voluntary change and not a first login, unlike the automatic
            // opening in onCreate.
            case R.id.btn_change_login_credentials:

                openChangeLoginCredentialScreen(false);
                break;
            case R.id.btn_menu_shop_favourite:
                openFavoriteOuletList();
                break;

            case R.id.btn_menu_voucher_favourite:
                openFavoriteVoucherList();
                break;
        }
    }

    /**
     * Hooks read by HasBackActivity: the activity_my_profile_v2 layout, no left button, a location
     * name, and a footer bar in its message state.
     */
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_my_profile_v2;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean isMessageFooterState() {
        return true;
    }

    private void resizeViewFitScreen() {
        int screenWidth = PrefUtil.getScreenWidth(this);

        if (screenWidth != 0) {
            ImageUtil.resizeSquaredView(imgAvatar, (int) (screenWidth * AppConstants.Ratio.RATIO_IMAGE_SCREEN_AVATAR));
            ImageUtil.resizeSquaredView(imgQrc, (int) (screenWidth * AppConstants.Ratio.RATIO_IMAGE_SCREEN_QRC));
            ImageUtil.resizeSquaredView(imgPassport, (int) (screenWidth * AppConstants.Ratio.RATIO_IMAGE_SCREEN_PASSPORT));
        }
    }

    /**
     * Fills the profile views from the local user record of the stored user id. It does nothing
     * when the id is empty or no record exists. It runs at creation and again each time a server
     * profile has been saved.
     */
    private void loadData() {
        String id = PrefUtil.getUserId(this);
        Log.i("loadProfile", "loadData");
        if (!TextUtils.isEmpty(id)) {
            UserModel u = UserHandler.getInstance(this).getDataByID(id);
            if (u != null) {
                Log.i("loadProfile", "loading data");
                txtNickname.setText(u.getNickname());
                txtFirstName.setText(u.getPassportProfile().getFirstName());
                txtLastName.setText(u.getPassportProfile().getLastName());

                // Only Chinese and Japanese nationalities show the native-name row. The label
                // changes with the nationality, but the value comes from getChineseName in both
                // cases.
                if (u.getPassportProfile().getNationality().equals("CHN") || u.getPassportProfile().getNationality().equals("JPN")) {
                    nativeNameContainer.setVisibility(View.VISIBLE);
                    if (u.getPassportProfile().getNationality().equals("CHN")) {
                        ((TextView)nativeNameContainer.findViewById(R.id.native_name_label)).setText(getString(R.string.passport_information_chinese_name_hint));
                    } else if (u.getPassportProfile().getNationality().equals("JPN")) {
                        ((TextView)nativeNameContainer.findViewById(R.id.native_name_label)).setText(getString(R.string.profile_title_japanese_name));
                    }
                    txtNativeName.setText(u.getPassportProfile().getChineseName());
                } else {
                    nativeNameContainer.setVisibility(View.GONE);
                }
                txtGender.setText(u.getPassportProfile().getGenderDisplayName());
                // Birth date and passport expiry are formatted as yyyy-MM-dd by two different
                // DateUtil helpers, so the two dates are not converted the same way.
                txtDateOfBirth.setText(DateUtil.convertDateToStringUnixPlus9("yyyy-MM-dd", u.getPassportProfile().getMyDayOfBirth()));
                txtPassportNo.setText(u.getPassportProfile().getPassportNumber());

                // Nationality is filled asynchronously. The callback looks for the country whose
                // ICAO code equals the passport's and shows its name in the app's saved locale;
                // when no code matches, the raw ICAO code is shown. The text can therefore change
                // after loadData returns.
                Util.getCountryNameFromICAO(this.getApplicationContext(), new LocaleHelper.RequestCountriesCallback() {
                    @Override
                    public void finished(ArrayList<CountryModel> countries) {
                        String country = "";
                        List<CountryModel> countryList = new ArrayList<CountryModel>(countries);

                        for (CountryModel e : countryList) {
                            if (e.getIcao().equals(u.getPassportProfile().getICAONationality())) {
                                country = e.getName(PrefUtil.getLocaleCode(MyProfileActivity.this));
                                break;
                            }
                        }

                        if (country.equals("")) country = u.getPassportProfile().getICAONationality();
                        txtNationality.setText(country);
                    }
                });
                txtExpiryDate.setText(DateUtil.convertDateToStringUnixPlus8("yyyy-MM-dd", u.getPassportProfile().getMyPassportExpiry()));
                txtEmail.setText(u.getEmail());
                // A plus sign is added and a space is inserted after the third character. For
                // example, "6591234567" becomes "+6591234567" and is shown as "+65 91234567". When
                // there is no number, the view keeps its earlier text.
                if (u.getPhoneNumber() != null && !TextUtils.isEmpty(u.getPhoneNumber())) {
                    String num = "+" + u.getPhoneNumber();
                    num = num.substring(0, 3) + " " + num.substring(3);
                    txtPhoneNumber.setText(num);
                }
                if (!TextUtils.isEmpty(u.getPassportImage())) {
                    // The stored passport image is a Base64 string of
                    // encoded image bytes.
                    byte[] imageByte = Base64.decode(u.getPassportImage(), Base64.DEFAULT);
                    Bitmap bMap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                    imgPassport.setImageBitmap(bMap);
                }
                // The QR code is shown and drawn when the status is "activate" or missing. Any
                // other status makes the view INVISIBLE, so it keeps its space in the layout. The
                // QR content is Base64-encoded with NO_WRAP, which adds no line breaks, before it
                // becomes a bitmap; a null bitmap leaves the previous image in place.
                String passportStatus = u.getPassportStatus();
                if (passportStatus != null) {
                    if (u.getPassportStatus().equals("activate")) {
                        imgQrc.setVisibility(View.VISIBLE);
                        String raw = u.getPassportProfile().getUserQRcodeContent();
                        String randomQRcodeAfterEncode = Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
                        Bitmap bm = QRCodeGenerator.getInstance().generateQRFromString(randomQRcodeAfterEncode);
                        if (bm != null) {
                            imgQrc.setImageBitmap(bm);
                        }
                    } else {
                        imgQrc.setVisibility(View.INVISIBLE);
                    }
                } else {
                    imgQrc.setVisibility(View.VISIBLE);
                    String raw = u.getPassportProfile().getUserQRcodeContent();
                    String randomQRcodeAfterEncode = Base64.encodeToString(raw.getBytes(), Base64.NO_WRAP);
                    Bitmap bm = QRCodeGenerator.getInstance().generateQRFromString(randomQRcodeAfterEncode);
                    if (bm != null) {
                        imgQrc.setImageBitmap(bm);
                    }
                }

            }

        }
    }

    /**
     * isQrCode is passed to ImageThumbDialog so that it can display a QR code differently from a
     * passport photo.
     */
    private void showThumbnail(Bitmap b, String title, boolean isQrCode) {
        new ImageThumbDialog(this, isQrCode).show(b, title);
    }

    /**
     * Hides the verify hint and removes the email listener before each fetch, so stale
     * verification state is not shown while waiting. With no saved token it returns without a
     * request, and the views keep the local data. The request sends the app's versionName and the
     * token header.
     */
    private void loadProfile() {
        txtVerifyNow.setVisibility(View.GONE);
        rlEmail.setOnClickListener(null);
        String token = PrefUtil.getUserToken(this);
        if (TextUtils.isEmpty(token))
            return;
        // make request
        HashMap<String, Object> data = new HashMap<>();
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        data.put("version", pinfo.versionName);
        NetworkJsonRequest nr = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_USER_PROFILE), data);
        nr.addHeader("USER-TOKEN", token);
        makeNetworkRequest(nr);
    }

    @Override
    public void loadEmailCompare() {
        NetworkRequest nr = GalteniaNetworkRequest.getInstance().requestNetworkGet(APIConstants.getApi(APIConstants.API_COMPARE_USER_EMAIL_ADDRESS));
        nr.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(nr);
    }

    /**
     * Stores isEdit for the reply handler and clears cardList before sending. A call with true
     * shows loading, which the card reply hides again.
     */
    public void loadSavedCreditCard(boolean isEdit) {

        if (isEdit) {
            showLoading();
        }

        this.isEdit = isEdit;
        cardList = new ArrayList<>();
        HashMap<String, Object> data = new HashMap<>();
        NetworkJsonRequest nr = GalteniaNetworkRequest.getInstance().requestNetworkJson(APIConstants.getApi(APIConstants.API_GET_CREDIT_CARD), data);
        nr.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        makeNetworkRequest(nr);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_CAMPAIGNLIST_TOURIST))) {
            try {

                // A non-empty campaigns array opens the referral screen. An empty or missing array
                // shows the coming-soon message, and any exception while parsing shows the generic
                // error.
                JSONArray data = response.getJsonObjectData().optJSONArray("campaigns");

                List<CampaignModel> list = CampaignModel.parseJsonArray(data);
                if (list != null && list.size() > 0) {
                    CampaignModel campaignModel = list.get(0);

                    Intent intent = new Intent(this, Referral2Activity.class);
                    startActivity(intent);

                } else {
                    showMessage(getString(R.string.title_message), getString(R.string.coming_soon_text));
                }
            } catch (Exception ex) {
                showMessage(getString(R.string.dialog_title_error), getString(R.string.errorDesc));
            }
        } else if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_USER_PROFILE))) {
            Log.i("loadProfile", "onNetworkResponseSuccess");

            // The reply is parsed into a separate UserModel, and only some of its fields are
            // copied into the stored record further down.
            JSONObject result = response.getJsonObjectData();
            Log.d("logloglog", String.valueOf(result));
            UserModel user = UserModel.parse(result);

            try {
                user.setNickname(result.getString("username"));
                // Each notification preference is enabled only by the string "1"; any other value
                // disables it. A missing key throws and skips the rest of this block. For example,
                // without "getnoti_nearbyshop" neither preference changes.
                if ("1".equals(result.getString("getnoti_nearbyshop"))) {
                    PrefUtil.setEnableGetnotiNearByShop(this, true);
                } else {
                    PrefUtil.setEnableGetnotiNearByShop(this, false);
                }
                if ("1".equals(result.getString("getnoti_promoandvoucher"))) {
                    PrefUtil.setEnableGetnotiPromoandVoucher(this, true);
                } else {
                    PrefUtil.setEnableGetnotiPromoandVoucher(this, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Saves the profile's id and user_id to preferences. If either key is missing,
                // getString throws before anything is saved, so both stored values stay as they
                // were.
                JSONObject profile = result.getJSONObject("profile");
                Log.d("loginids", "loginidnew : " + profile.getString("id"));
                Log.d("loginids", "user idnew :" + profile.getString("user_id"));

                if (profile.getString("id") != null && profile.getString("user_id") != null) {
                    PrefUtil.setlogId(this, profile.getString("id"));
                    PrefUtil.setlUserId(this, profile.getString("user_id"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The views are updated straight from the reply. Unlike loadData, an empty phone
            // number clears the phone row here.
            txtNickname.setText(user.getNickname());
            txtEmail.setText(user.getEmail());

            if (user.getPhoneNumber() != null && !TextUtils.isEmpty(user.getPhoneNumber())) {
                String num = "+" + user.getPhoneNumber();
                num = num.substring(0, 3) + " " + num.substring(3);
                txtPhoneNumber.setText(num);
            } else {
                txtPhoneNumber.setText("");
            }

            // Stores whether the credential-change button should show. setUpView reads this
            // preference the next time this screen is created.
            PrefUtil.setShowChangeCredentialButton(MyProfileActivity.this, user.getFirstUpdate());

            // Merges nickname, email, passport profile and status into the stored record, saves
            // it, and redraws through loadData. Without a stored record, the method returns after
            // updating only the views. With no email, the compare request goes out; its reply
            // arrives after loadData and then replaces the email text.
            String id = PrefUtil.getUserId(this);
            if (!TextUtils.isEmpty(id)) {
                Log.i("loadProfile", "save user");
                UserModel u = UserHandler.getInstance(this).getDataByID(id);
                if (u == null) return;
                u.setNickname(user.getNickname());

                if (user.getEmail() != null && !user.getEmail().equals("")) {
                    updateProfileVerifiedIcon(true);
                } else {
                    loadEmailCompare();
                }

                u.setEmail(user.getEmail());
                u.setPassportProfile(user.getPassportProfile());
                u.setPassportStatus(user.getPassportStatus());
                u.save(MyProfileActivity.this);
                loadData();

            }

        } else if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_CREDIT_CARD))) {
            // Loading is hidden for every card reply, including calls that never showed it.
            hideLoading();
            JSONObject result = response.getJsonObjectData();
            try {
                JSONArray ja = result.getJSONArray("result");
                // The "result" array is converted into CardModel objects by Gson. Any failure is
                // reported only when the user tapped the card row.
                cardList = new Gson().fromJson(ja.toString(), new TypeToken<List<CardModel>>() {
                }.getType());

                if (isEdit) {
                    Bundle i = new Bundle();
                    i.putParcelableArrayList("cards", cardList);
                    openCardListScreen(i);
                }
            } catch (Exception ex) {
                if (isEdit) {
                    showMessage(getString(R.string.dialog_title_error), getString(R.string.errorDesc));
                }
            }
        } else if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_COMPARE_USER_EMAIL_ADDRESS))) {
            // A verified address takes priority and removes the verify option. An unverified one
            // shows "verify now" and makes the email row tappable. If both are empty, or a key is
            // missing, the views stay unchanged.
            JSONObject result = response.getJsonObjectData();
            try {
                String verified = result.getString("tourist_verified_email");
                String unverified = result.getString("tourist_unverified_email");
                boolean isLast = result.getBoolean("tourist_last_email_verified");

                // if verfied show "tourist_verified_email" and txt_verify_now gone
                if (verified != null && !verified.equals("")) {
                    txtEmail.setText(verified);
                    txtVerifyNow.setVisibility(View.GONE);
                    rlEmail.setOnClickListener(null);
                    updateProfileVerifiedIcon(true);
                } else if (unverified != null && !unverified.equals("")) {
                    txtEmail.setText(unverified);
                    txtVerifyNow.setVisibility(View.VISIBLE);
                    rlEmail.setOnClickListener(this);
                    updateProfileVerifiedIcon(false);
                }
            } catch (Exception ex) {

            }
        } else if (APIConstants.getApi(APIConstants.API_EDIT_PROFILE).equalsIgnoreCase(response.getRequest().getUrl())) {

            // Only response code 0 shows the success dialog with the verification instructions,
            // and its OK button does nothing more. Other codes show nothing here.
            if (response.getCode() == 0) {
                showMessage(getString(R.string.successful), getString(R.string.verify_email_instruction),
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }));
            }
        } else
            super.onNetworkResponseSuccess(response);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_UPDATE_PROFILE is the edit-profile screen. The profile reloads only when that screen returned
        // profileUpdate=true. Otherwise the method returns here.
        if (requestCode == AppConstants.RequestCode.REQUEST_CODE_UPDATE_PROFILE) {
            Log.i("updateProfile", "return from update profile");
            if (data != null) {
                Log.i("updateProfile", "data is != null");

                if (data.getBooleanExtra("profileUpdate", false)) {
                    loadProfile();
                    Log.i("updateProfile", "refresh profile");
                } else {
                    Log.i("updateProfile", "no refresh profile");
                    return;
                }
            } else {
                Log.i("updateProfile", "data is == null");
                return;
            }
        }
        // After a credential change that ended with RESULT_OK, the profile reloads and the buttons
        // swap back to change-password. The change-number suggestion shows once per flag, whatever
        // the result code was.
        if (requestCode == AppConstants.RequestCode.REQUEST_CODE_UPDATE_LOGIN_CREDENTIALS) {
            if (resultCode == RESULT_OK) {
                loadProfile();
                PrefUtil.setShowChangeCredentialButton(MyProfileActivity.this, false);
                findViewById(R.id.btn_change_password).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_change_login_credentials).setVisibility(View.GONE);
            }
            if (PrefUtil.getShowChangeNumberDialog(MyProfileActivity.this)) {
                PrefUtil.setShowChangeNumberDialog(MyProfileActivity.this, false);
                showMessage(getString(R.string.title_message), getString(R.string.first_time_suggest_edit_profile),
                        DialogButton.newInstance(getString(R.string.ok),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        hideMessage();
                                    }
                                }));
            }
        }

        // Needs RESULT_OK, data and a non-empty image name. The file is then looked up in internal
        // "registration" storage: a file that exists and is not empty sends the user, the image
        // name and fromUpdate to the confirm screen. Otherwise the failure is logged and the user
        // is asked to fit the passport in the box. Any other result does nothing.
        if (requestCode == AppConstants.RequestCode.REQUEST_PASSPORT_SCAN_RESULT_CODE) { // passport scan result
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    final UserModel userResult = data.getParcelableExtra("KEY_USER");
                    final String passportImage = data.getStringExtra("KEY_PASSPORT_IMAGE");

                    if (!TextUtils.isEmpty(passportImage)) {
                        // double check
                        File file = FileUtil.getInternalFile(this, passportImage, "registration");
                        if (file.exists() && file.length() > 0) { // Scan success & redirect to Scan Confirm Result Activity
                            scanResult = new Bundle();
                            scanResult.putParcelable("KEY_USER", userResult);
                            scanResult.putString("KEY_PASSPORT_IMAGE", passportImage);
                            scanResult.putBoolean("fromUpdate", true);
                            openConfirmPassportScanningResult2(scanResult);
                        } else { // Scan failed & retry to scan
                            Log.i("scanpassport", "user passport doesnt exist");
                            MyImageListener.logImageNullError(new CustomErrorException(), "user passport doesnt exist");
                            DialogButton btn = DialogButton.newInstance(getString(R.string.ok), null);
                            showMessage(null, getString(R.string.position_passport_to_fit_the_box), btn);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends only the email field as a multipart edit-profile request; the edit-profile branch of
     * onNetworkResponseSuccess handles the reply.
     */
    public void updateEmail(String email) {
        NetworkMultipartRequest nr = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_EDIT_PROFILE)).addHeader("USER-TOKEN", PrefUtil.getUserToken(this));
        nr.addParam("email", email);
        makeNetworkRequest(nr);
        showLoading(getString(R.string.loading));
    }

    /*
        START SCAN PASSPORT
    */
    public void startScan() {
        // A true result from requestPermission stops here. The reply with request code 3000 in
        // onRequestPermissionsResult calls startScan again when every permission is granted.
        if (requestPermission(PERMISSIONS, 3000)) {
            return;
        }

        // Scanning opens only when the recognizer library reports RECOGNIZER_SUPPORTED. Any other
        // status is logged by name and shown as the generic error.
        RecognizerCompatibilityStatus status = RecognizerCompatibility.getRecognizerCompatibilityStatus(this);
        if (status != RecognizerCompatibilityStatus.RECOGNIZER_SUPPORTED) {
            Log.e("scanpassport", "Camera not supported! Reason: " + status.name());
            showMessage(getString(R.string.dialog_title_error), getString(R.string.errorDesc), null);
        } else {
            startScanning();
        }
    }

    /**
     * Clears imageFile before opening the scanner, so a name received later belongs to this scan.
     * The scanner starts with an empty bundle.
     */
    public void startScanning() {
        imageFile = null;
        Log.i("scanpassport", "start scanning");
        Bundle bundle = new Bundle();
        openPassportScanningActivity(bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 3000 is handled. A single denied permission leaves the scan unstarted,
        // and the user has to tap update passport again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3000: {
                boolean granted = true;
                for (int grantResult : grantResults) {
                    // An empty result array, which Android
                    // delivers when the request is interrupted, leaves granted true, so startScan
                    // runs and checks the permissions again.
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }

                if (granted) {
                    startScan();
                }
            }

        }
    }

    /* END SCAN */

    private class GeneralDialog extends Dialog {

        public GeneralDialog(Context context) {
            super(context);
        }

        public GeneralDialog(Context context, int style) {
            super(context, style);
        }

        protected GeneralDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public GeneralDialog(Context context, View view, int closeButtonId, boolean isExtraLarge, boolean isDim) {
            super(context, R.style.FullHeightDialog);
            setCancelable(isDim);

            if (view != null) {
                if (isExtraLarge) {
                    Rect displayrectangle = new Rect();
                    Window window = getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(displayrectangle);

                    setContentView(view, new LinearLayout.LayoutParams((int) (displayrectangle.width() * 0.9f), (int) (displayrectangle.height() * 0.9f)));
                } else {
                    setContentView(view);
                }
            }

            if (closeButtonId > 0) {
                view.findViewById(closeButtonId).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }


        }
    }

    /**
     * Copies the PASSPORT_IMAGE extra of each passport-image broadcast into imageFile. A broadcast
     * without that extra sets imageFile to null.
     */
    private BroadcastReceiver passportBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String image = intent.getStringExtra(RegisterActivity.PASSPORT_IMAGE);
            Log.i("scanpassport", "broadcast return image file: " + image);
            imageFile = image;
        }
    };
}
