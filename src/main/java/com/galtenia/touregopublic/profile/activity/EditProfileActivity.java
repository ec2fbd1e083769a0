/*
 * Lets the signed-in user change their email, phone number (country postcode plus mobile),
 * native-script name and avatar, then sends the changes to the server as one multipart request. On
 * creation it loads the stored user, fills a postcode spinner from the country list, and fetches
 * an OTP config listing postcodes that skip phone verification. Saving runs validation, may detour
 * through VerifyPhoneNumberActivity, then updateProfile, whose server answer is saved locally
 * before the screen closes with a result. Avatars pass from camera or gallery through a square
 * crop into a copied file whose path is uploaded. A delete-account dialog can open a web page for
 * the user.
 */
package com.galtenia.touregopublic.profile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.CountryModel;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.Helper.BitmapHelper;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkMultipartRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.register.register.activity.VerifyPhoneNumberActivity;
import com.galtenia.touregopublic.register.register.adapter.PostCodeAdapter;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.LocaleHelper;
import com.galtenia.utils.PermissionHelper;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;
import com.galtenia.widget.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, save and change-avatar buttons and as the item
 * listener for the postcode spinner.
 */
public class EditProfileActivity extends HasBackActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final String TAG = "EditProfileActivity";

    /**
     * Read from preferences only when the delete-account link is tapped; deleteacdialog opens the
     * page only if luid and logid are both non-empty.
     */
    private String luid="", logid="", UserTokenid="";

    private CircleImageView imgAvatar;
    private EditText edtNickname, edtEmail, edtMobileNumber,edtNativename;

    private Spinner spCountryCode;
    PostCodeAdapter postCodeAdapter;

    private Button btnChange;
    private RelativeLayout rl_chinese_name;

    private UserModel user;

    /**
     * Names used to register pending work with addTask and mark it done with checkFinishTask;
     * runAfterFinishTask below then resets the spinner and hides the loader.
     */
    private final String TASK_LOAD_USER = "TASK_LOAD_USER";
    private final String TASK_INIT_COUNTRIES_SPINNER = "TASK_INIT_COUNTRIES_SPINNER";

    /**
     * CROP_IMAGE is handled in onActivityResult exactly like the crop library's own
     * Crop.REQUEST_CROP.
     */
    private static final int CROP_IMAGE = 12, CROP_IMAGE2 = 120;
    /**
     * mCurrentPhotoPath is the raw camera or gallery file; avatarFilePath is the file to upload,
     * and a non-empty value means a new avatar is pending.
     */
    private String mCurrentPhotoPath;
    private String avatarFilePath = null;
    /**
     * Set by performCropImage before the crop screen opens and read back when its result arrives,
     * so it must outlive the round trip.
     */
    private File fileCropped;

    /**
     * Starts from the app default and is replaced by the postcode of the country whose ICAO code
     * matches the user's nationality.
     */
    String defaultCountryCode = Util.getDefaultCountryCode();

    private UserModel newUser;
    /**
     * Taken from the server's "email_change" flag and used only to pick which success message
     * promtSaveAndClose shows.
     */
    private boolean emailChange;
    /**
     * Widest of the three label views, so their columns can be given one shared width.
     */
    private int maxWidth;
    /**
     * Snapshots taken in loadData; editProfile and updateProfile compare the typed values against
     * them to detect changes.
     */
    private String originalMobileNumber;
    private String originalEmail;

    private TextView txt_nickname;
    private TextView txt_email;
    private TextView txt_mobile;

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_edit_profile_v2;
    }

    @Override
    protected boolean hasLeftButton() {
        return false;
    }

    @Override
    protected boolean hasFooterBar() {
        return true;
    }

    @Override
    protected boolean isMessageFooterState() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setUpView starts the country request and loads the user before the OTP config request is
        // issued.
        setUpView();

        tvDeleteac = findViewById(R.id.tv_delete_ac);

        // Fetched at start so its answer can reach onNetworkResponseSuccess before the user
        // presses save.
        getOtpConfig();

        // Asked at creation with request code 100 when the permission is not already granted.
        if (!PermissionHelper.hasCameraPermission(this)) {
            PermissionHelper.requestCameraPermission(this, 100);
        }

        tvDeleteac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at tap time, so the dialog sees whatever values preferences hold at that
                // moment.
                luid = PrefUtil.getlUserId(getApplicationContext());
                logid = PrefUtil.getlogId(getApplicationContext());
                UserTokenid = PrefUtil.getUserToken(getApplicationContext());

                deleteacdialog();
            }
        });
    }

    @Override
    protected boolean hasLocationName() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no current location the location bar is hidden; otherwise it is filled when all
        // three stored values are non-null.
        String currentloc = PrefUtil.getCurrentloc(getApplicationContext());

        if (currentloc==null || currentloc.equals("")) {
            hideLocationName();
        } else {
            String locationName = PrefUtil.getNearLocation(getApplicationContext());
            String countryName = PrefUtil.getCountryName(getApplicationContext());
            String countryCode = PrefUtil.getCountryCode(getApplicationContext());
            if (locationName != null && countryName != null && countryCode != null) {
                setLocationName(locationName, countryName, countryCode);
            }
            // Three empty strings pass the non-null check above, so the name is set first and the
            // bar is then hidden.
            if ("".equals(locationName) && "".equals(countryName) && "".equals(countryCode)) {

                hideLocationName();

            }
        }
    }

    /**
     * Assigned in onCreate after setUpView; it holds the delete-account link.
     */
    private TextView tvDeleteac;

    private void setUpView() {
        setTitleV2(R.string.update_contact);

        this.imgAvatar = (CircleImageView) findViewById(R.id.img_avatar);
        this.edtNickname = (EditText) findViewById(R.id.edt_nickname);
        this.edtEmail = (EditText) findViewById(R.id.edt_email);
        this.edtMobileNumber = (EditText) findViewById(R.id.edt_mobile_number);
        this.spCountryCode = (Spinner) findViewById(R.id.sp_country_code);
        this.btnChange = (Button) findViewById(R.id.btn_change);
        this.edtNativename = (EditText) findViewById(R.id.edt_nativename);
        this.rl_chinese_name= (RelativeLayout)findViewById(R.id.rl_chinese_name);
        txt_nickname = (TextView) findViewById(R.id.txt_nickname);
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        // The three one-shot layout listeners find the widest label: nickname seeds maxWidth,
        // email and mobile can raise it, and the mobile listener applies it to all three. For
        // example, widths 120, 180 and 150 give every label 180.
        txt_nickname.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself inside the callback stops it from running again on every later
                // layout pass, including the one triggered by setWidth.
                txt_nickname.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                maxWidth = txt_nickname.getWidth();
                if (txt_nickname.getMeasuredWidth() > maxWidth) {
                    maxWidth = txt_nickname.getMeasuredWidth();
                }
            }
        });
        txt_email.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                txt_email.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (txt_email.getMeasuredWidth() > maxWidth) {
                    maxWidth = txt_email.getMeasuredWidth();
                }
            }
        });
        txt_mobile.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                txt_mobile.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (txt_mobile.getMeasuredWidth() > maxWidth) {
                    maxWidth = txt_mobile.getMeasuredWidth();
                }
                txt_nickname.setWidth(maxWidth);
                txt_email.setWidth(maxWidth);
                txt_mobile.setWidth(maxWidth);
            }
        });
        findViewById(R.id.btn_sub_back).setOnClickListener(this);

        // The task is registered and the loader shown before the asynchronous request; the
        // callback closes the task with checkFinishTask.
        addTask(TASK_INIT_COUNTRIES_SPINNER);
        showLoading(getString(R.string.loading));
        LocaleHelper.requestCountries(this, PrefUtil.getLocaleCode(getApplicationContext()), new LocaleHelper.RequestCountriesCallback() {
            @Override
            public void finished(ArrayList<CountryModel> countries) {
                // An iterator is used so entries can be removed during the loop; countries whose
                // postcode is "0" are dropped.
                Iterator<CountryModel> iterator = countries.iterator();
                while (iterator.hasNext()) {
                    CountryModel country = iterator.next();
                    if (country.getPostCode().equals("0")) {
                        iterator.remove();
                    }
                    // The nationality match reads user, which loadData assigns further down in
                    // setUpView.
                    if(country.getIcao().equals(user.getPassportProfile().getICAONationality()))
                    {
                        defaultCountryCode=country.getPostCode();
                    }

                }

                postCodeAdapter = new PostCodeAdapter(EditProfileActivity.this, countries);
                spCountryCode.setAdapter(postCodeAdapter);

                // getIndexByPostcode returns -1 when the postcode is not in the list, and then the
                // selection and tag are left untouched.
                int defaultPosition = postCodeAdapter.getIndexByPostcode(defaultCountryCode);

                if (defaultPosition != -1) {
                    spCountryCode.setSelection(defaultPosition);
                    // The tag holds the chosen postcode; editProfile and updateProfile read it
                    // instead of the selected item.
                    spCountryCode.setTag(defaultCountryCode);
                    // The adapter index is used against the filtered list, so the adapter must
                    // keep the same order as countries.
                    otpIso2 = countries.get(defaultPosition).getIso2();
                }
                checkFinishTask(TASK_INIT_COUNTRIES_SPINNER);
            }
        });

        loadData();

        this.btnChange.setOnClickListener(this);
        findViewById(R.id.tv_save_profile).setOnClickListener(this);
        spCountryCode.setOnItemSelectedListener(this);

        // Sizes the avatar and change button after all views have been looked up.
        resizeViewFitScreen();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sub_back:
                finish();
                break;
            case R.id.tv_save_profile:
                editProfile();
                break;
            case R.id.btn_change:
                chooseAvatar();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.sp_country_code) {
            // Each reported selection, by hand or from setSelection, updates the postcode tag and
            // the ISO2 code together.
            CountryModel country = (CountryModel) spCountryCode.getAdapter().getItem(i);
            spCountryCode.setTag(country.getPostCode());
            otpIso2 = country.getIso2();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    /**
     * Resize imgAvatar view and btnChange view to fit with the screen size
     * imgAvatar is squared and btnChange is squared too
     */
    private void resizeViewFitScreen() {
        // A stored width of 0 means no screen width is known, and the views keep their layout
        // size. Otherwise, for example, width 1080 gives dimen = (int)(1080 × ratio), and the
        // change button gets half of it.
        int screenWidth = PrefUtil.getScreenWidth(this);

        if (screenWidth != 0) {
            int dimen = (int) (screenWidth * AppConstants.Ratio.RATIO_IMAGE_SCREEN_AVATAR);
            ImageUtil.resizeSquaredView(this.imgAvatar, dimen);
            ImageUtil.resizeSquaredView(this.btnChange, dimen / 2);
        }
    }

    private void loadData() {
        String userId = PrefUtil.getUserId(this);
        Log.i("userid",userId);
        if (!TextUtils.isEmpty(userId)) {
            // The lookup in UserHandler returns directly, so the task is added and finished
            // straight away and only takes part in the task bookkeeping.
            addTask(TASK_LOAD_USER);
            user = UserHandler.getInstance(this).getDataByID(userId);
            checkFinishTask(TASK_LOAD_USER);
            if (user != null) {
                edtNickname.setText(user.getPassportProfile().getNickname());
                edtMobileNumber.setText(user.getPassportProfile().getMobile());
                edtEmail.setText(user.getEmail());
                edtNativename.setText(user.getPassportProfile().getChineseName());
                // The original number comes from getPhoneNumber while the field shows getMobile;
                // editProfile compares postcode plus typed mobile against it. For example, tag
                // "65" and mobile "91234567" give "6591234567".
                originalMobileNumber = user.getPhoneNumber();
                originalEmail = user.getEmail();
                if (!TextUtils.isEmpty(user.getUserIcon())) {
                    try {
                        Glide.with(this).load(user.getUserIcon()).into(this.imgAvatar);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The native-name row is shown only for nationality CHN or JPN, with a matching
                // hint; for any other nationality it is hidden.
                if (user.getPassportProfile().getNationality().equals("CHN")||user.getPassportProfile().getNationality().equals("JPN")) {
                    if (user.getPassportProfile().getNationality().equals("CHN"))
                        edtNativename.setHint(R.string.hint_chinese_name);
                    else if (user.getPassportProfile().getNationality().equals("JPN"))
                        edtNativename.setHint(R.string.hint_japanese_name);
                    rl_chinese_name.setVisibility(View.VISIBLE);
                }
                else
                    rl_chinese_name.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null when the form is acceptable; an empty email passes, and a non-empty trimmed one
     * must satisfy Util.checkEmail.
     */
    private String validationInputForm() {
        String out = null;

        if (!TextUtils.isEmpty((edtEmail.getText().toString().trim()))) {
            boolean isEmailValid = Util.checkEmail(edtEmail.getText().toString().trim());

            if (!isEmailValid) {
                out = getString(R.string.feedback_input_email_invalid);
            }
        }

        return out;
    }

//    verification

    public final static int OTP_REQUEST_CODE = 4010;
    /**
     * Extra key that close sets to true in the result intent.
     */
    public final static String PROFILE_UPDATE = "profileUpdate";

    /**
     * Filled from the OTP config response. otpCode is searched for the selected postcode wrapped
     * in single quotes, and otpIso2 follows the spinner selection.
     */
    private String otpCountry = "";
    private String otpCode = "";
    private String otpIso2 = "";


    private void editProfile() {
        String errorMessage = validationInputForm();

        if (errorMessage != null) {
            showError(getString(R.string.dialog_title_error), errorMessage, null);
        } else {

            // Postcode tag and typed mobile are joined with no separator to form the full number
            // compared with originalMobileNumber.
            String inputNumber = spCountryCode.getTag().toString() + edtMobileNumber.getText().toString();

            boolean changeNumber = !inputNumber.equals(originalMobileNumber);
            boolean notBlankNumber = !TextUtils.isEmpty(edtMobileNumber.getText().toString());
            // Quoting keeps short postcodes from matching inside longer ones. For example, "'1'"
            // is not found in "'61'", so postcode 1 is not exempt through postcode 61.
            boolean otpExempt = otpCode.contains("'"+spCountryCode.getTag().toString()+"'");
            // Verify a changed phone number before proceeding with the update
            if (changeNumber && notBlankNumber && !otpExempt) {
                Intent intent = new Intent(this, VerifyPhoneNumberActivity.class);
                intent.putExtra("phoneNumber", inputNumber);
                // The result comes back in onActivityResult under OTP_REQUEST_CODE, and
                // updateProfile runs only if the "verification" extra is true.
                startActivityForResult(intent, OTP_REQUEST_CODE);
            } else {
                updateProfile();
            }
        }
    }

    private void updateProfile() {
        // Email, country code, mobile, native name and a pending avatar path are compared here.
        // When all match, no request is sent and the screen just goes back.
        if (edtEmail.getText().toString().equals(originalEmail)
                && spCountryCode.getTag().toString().compareTo(user.getPassportProfile().getCountryCode()) == 0
                && edtMobileNumber.getText().toString().compareTo(user.getPassportProfile().getMobile()) == 0
                && edtNativename.getText().toString().trim().equals(TextUtils.isEmpty(user.getPassportProfile().getChineseName()) ? "" : user.getPassportProfile().getChineseName())
                && (TextUtils.isEmpty(avatarFilePath) || (avatarFilePath == null))) {
            // Nothing changed, so no request is made.
            onBackPressed();

        } else {

            // A multipart request lets the avatar file travel with the text fields.
            NetworkMultipartRequest request = new NetworkMultipartRequest(APIConstants.getApi(APIConstants.API_EDIT_PROFILE));

            request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));

            // newUser starts as a copy of user, and the edited fields are written into it as they
            // are added to the request; the server answer replaces it on success.
            newUser = new UserModel(user);

            // chinese_name is sent only when the stored name is empty or differs from the trimmed
            // field.
            if (TextUtils.isEmpty(user.getPassportProfile().getChineseName()) || !user.getPassportProfile().getChineseName().equals(edtNativename.getText().toString().trim())) {
                newUser.getPassportProfile().setChineseName(edtNativename.getText().toString().trim());
                request.addParam("chinese_name", newUser.getPassportProfile().getChineseName());
            }

            // Email is always sent, whether or not it changed.
            newUser.setEmail(edtEmail.getText().toString());

            request.addParam("email", newUser.getEmail());

            // Country code and mobile are sent together when the tag is set, either value differs
            // and the mobile is non-empty; otherwise both go out as empty strings.
            if (spCountryCode.getTag() != null
                    && (!spCountryCode.getTag().toString().equals(user.getPassportProfile().getCountryCode()) || !edtMobileNumber.getText().toString().equals(originalMobileNumber))
                    && !TextUtils.isEmpty(edtMobileNumber.getText().toString())) {
                newUser.getPassportProfile().setCountryCode(spCountryCode.getTag().toString());
                request.addParam("country_code", newUser.getPassportProfile().getCountryCode());

                newUser.getPassportProfile().setMobile(edtMobileNumber.getText().toString());
                request.addParam("mobile", newUser.getPassportProfile().getMobile());
            } else {
                newUser.getPassportProfile().setCountryCode("");
                request.addParam("country_code", "");

                newUser.getPassportProfile().setMobile("");
                request.addParam("mobile", "");
            }

            // The avatar file is attached under the "avatar" part only when a new image is
            // pending.
            if (!TextUtils.isEmpty(avatarFilePath)) {
                File file = new File(avatarFilePath);
                newUser.setUserIcon(avatarFilePath);
                request.setFileToUpload("avatar", file);
            }

            makeNetworkRequest(request);

            // The loader stays up until hideMessage runs in one of the network callbacks.
            showLoading(getString(R.string.loading));
        }
    }

    /**
     * Plain GET with no parameters; the reply is recognised by its URL in
     * onNetworkResponseSuccess.
     */
    private void getOtpConfig() {
        HashMap<String, Object> param = new HashMap<>();
        GalteniaNetworkRequest request = GalteniaNetworkRequest.getInstance();

        makeNetworkRequest(request.requestNetworkGet(APIConstants.getApi(APIConstants.API_GET_OTP_CONFIG), param));
    }

    /**
     * Copies the current avatar file under "/My_Profile" and repoints avatarFilePath at the copy,
     * so the upload path survives onDestroy clearing "/.profile/".
     */
    private void copyPhoto() {
        File src = new File(avatarFilePath);

        File file = FileUtil.getFile("IMG_Profile", "/My_Profile");
        FileUtil.copyFile(src, file);
        avatarFilePath = file.getAbsolutePath();
    }


    /**
     * Moves the spinner to the user's stored country code, overriding the nationality-based
     * default chosen in the country callback; it needs postCodeAdapter to be set.
     */
    private void updatePostcode() {
        if (user != null) {
            int defaultPosition = postCodeAdapter.getIndexByPostcode(user.getPassportProfile().getCountryCode());

            if (defaultPosition != -1) {
                spCountryCode.setSelection(defaultPosition);
                spCountryCode.setTag(user.getPassportProfile().getCountryCode());
            }
        }
    }

    /**
     * Select photo from gallery or capture it from camera
     */
    private void chooseAvatar() {
        // Items are matched by equality with the array entries, so the three options map to
        // camera, album and cancel.
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_from_album), getString(R.string.btn_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(items[0])) {
                    // The camera writes into "/.profile/", and the path is kept for the
                    // REQUEST_CODE_CAMERA result.
                    mCurrentPhotoPath = ImageUtil.takePhoto(EditProfileActivity.this, AppConstants.RequestCode.REQUEST_CODE_CAMERA,"/.profile/");
                } else if (items[item].equals(items[1])) {
                    // Any image type may be picked; the result arrives under
                    // REQUEST_CODE_IMAGE_PICK.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, AppConstants.RequestCode.REQUEST_CODE_IMAGE_PICK);
                } else if (items[item].equals(items[2])) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled per request code; a cancelled crop falls to the else branch
        // below.
        if (resultCode == RESULT_OK) {
            Bitmap src;
            File file;
            switch (requestCode) {
                case AppConstants.RequestCode.REQUEST_CODE_CAMERA:
                    // The copy made by copyPhoto becomes the pending avatar, while the crop works
                    // on the original camera file.
                    this.avatarFilePath = this.mCurrentPhotoPath;
                    copyPhoto();
                    performCropImage(Uri.fromFile(new File(this.mCurrentPhotoPath)));
                    break;
                case AppConstants.RequestCode.REQUEST_CODE_IMAGE_PICK:
                    // A gallery image that cannot be decoded ends the case with no change;
                    // otherwise it is re-saved as profile.jpg under "/My_Profile" and cropped.
                    src = getBitmap(this, data.getData());
                    if (src == null) {
                        break;
                    }
                    file = FileUtil.getFile("profile.jpg", "/My_Profile");
                    BitmapHelper.compressAndSaveImage(src, 200, file);
                    this.mCurrentPhotoPath = file.getAbsolutePath();
                    this.avatarFilePath = this.mCurrentPhotoPath;
                    performCropImage(Uri.fromFile(new File(this.mCurrentPhotoPath)));
                    break;
                // The cropped file is copied out of "/.profile/" and shown as the new preview.
                case Crop.REQUEST_CROP:
                    avatarFilePath = fileCropped.getPath();
                    copyPhoto();
                    src = BitmapFactory.decodeFile(avatarFilePath);
                    imgAvatar.setImageBitmap(src);
                    break;

                case CROP_IMAGE:
                    avatarFilePath = fileCropped.getPath();
                    copyPhoto();
                    src = BitmapFactory.decodeFile(avatarFilePath);
                    imgAvatar.setImageBitmap(src);
                    break;
                // A missing intent or a false "verification" extra leaves the profile unsent.
                case OTP_REQUEST_CODE:
                    if (data != null) {
                        boolean p = data.getBooleanExtra("verification", false);
                        if (p) {
                            updateProfile();
                        }
                    }
                    break;
                default:
                    break;
            }

        } else if (requestCode == CROP_IMAGE || requestCode == Crop.REQUEST_CROP) {
            // On a cancelled crop the preview shows the uncropped file still held in
            // avatarFilePath.
            Bitmap src = BitmapFactory.decodeFile(avatarFilePath);
            imgAvatar.setImageBitmap(src);
        }
    }

    /**
     * Uses ImageDecoder on API 28 and above and MediaStore.getBitmap below; returns null when
     * decoding throws IOException.
     */
    public Bitmap getBitmap(Context context, Uri imageUri) {
        Bitmap bitmap = null;
        try {
            if (Build.VERSION.SDK_INT >= 28){
                ImageDecoder.Source source = ImageDecoder.createSource(context.getContentResolver(), imageUri);
                bitmap = ImageDecoder.decodeBitmap(source);
            }
            else{
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }



    //--------------------------- CROP IMAGE -------------------------------
    // Crop image and save to a file
    private boolean performCropImage(Uri picUri) {
        // The output file is a new "CROP_" file under "/.profile/"; the square crop's result
        // returns through Crop.REQUEST_CROP.
        fileCropped = FileUtil.createNewFile("CROP_", "/.profile/");
        try {
            fileCropped.createNewFile();

            Crop.of(picUri, Uri.fromFile(fileCropped)).asSquare().start(this);
        } catch (IOException e) {
            Log.e(TAG, "Can not create new file", e);
        }
        return true;
    }
    //------------------------------------------------------------------------------
    //                                  NETWORK
    //------------------------------------------------------------------------------

    @Override
    public void onNetworkResponseError(NetworkJsonResponse response, RestClientException error) {
        // Hides the loader before the base class reports the error.
        hideMessage();
        super.onNetworkResponseError(response, error);
    }

    @Override
    public void onNetworkConnectionError(VolleyError volleyError) {
        hideMessage();
        // Any connection failure shows the same generic error.
        showError(getString(R.string.dialog_title_error), getString(R.string.error_connection), null);
    }

    @Override
    public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        super.onNetworkResponseSuccess(response);
        hideMessage();

        // Replies are told apart by comparing the request URL, ignoring case, with each API
        // address.
        if (APIConstants.getApi(APIConstants.API_EDIT_PROFILE).equalsIgnoreCase(response.getRequest().getUrl())) {
            if (response.getCode() == 0) {
                // The saved record comes from the server data, but the passport image and email
                // are taken from the old user, so a newly typed email is not stored locally here.
                newUser = UserModel.parse(response.getJsonObjectData());
                newUser.setPassportImage(user.getPassportImage());
                try {
                    JSONObject jsonObject = response.getJsonObjectData();
                    // If "email_change" is missing or not a boolean, emailChange keeps its
                    // previous value, false at first.
                    emailChange = jsonObject.getBoolean("email_change");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                newUser.setEmail(user.getEmail());
                promtSaveAndClose();
            }
        }else if (APIConstants.getApi(APIConstants.API_GET_OTP_CONFIG).equalsIgnoreCase(response.getRequest().getUrl())) {
            if (response.getCode() == 0) {
                JSONObject jsonObject = response.getJsonObjectData();
                // JSON errors while reading these keys are rethrown as RuntimeException.
                if (jsonObject.has("otp_country")) {
                    try {
                        // A missing key keeps the "" default. Because of that default, otpExempt is
                        // false for every country until otp_code arrives.
                        otpCountry = TextUtils.isEmpty(jsonObject.getString("otp_country")) ? "" : jsonObject.getString("otp_country");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    Log.e("lsh","otpCountry => "+otpCountry);
                }
                // Empty or missing otp_code leaves the value blank.
                if (jsonObject.has("otp_code")) {
                    try {
                        otpCode = !TextUtils.isEmpty(jsonObject.getString("otp_code")) ? jsonObject.getString("otp_code") : "";
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    Log.e("lsh","otpCode => "+otpCode);
                }
            }
        }
    }

    /**
     * Both branches differ only in the message. On OK, the old local icon is deleted when it
     * differs from the new one, newUser is saved and the screen closes.
     */
    private void promtSaveAndClose() {
        if(emailChange == false){
            showMessage(getString(R.string.successful), getString(R.string.edit_profile_save_profile_successful),
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(user.getUserIcon()) && user.getUserIcon().compareTo(newUser.getUserIcon()) != 0) {
                                FileUtil.deleteFile(user.getUserIcon());
                            }
                            newUser.save(EditProfileActivity.this);
                            close();
                        }
                    }));
        }
        else{
            showMessage(getString(R.string.successful), getString(R.string.edit_profile_verify_email),
                    DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(user.getUserIcon()) && user.getUserIcon().compareTo(newUser.getUserIcon()) != 0) {
                                FileUtil.deleteFile(user.getUserIcon());
                            }
                            newUser.save(EditProfileActivity.this);
                            close();
                        }
                    }));
        }
    }

    /**
     * Returns RESULT_OK with PROFILE_UPDATE set to true so the caller can reload the profile.
     */
    private void close() {
        Intent intent = new Intent();
        intent.putExtra(PROFILE_UPDATE, true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * On OK the dialog closes and, only when both login ids are non-empty, a browser page for the
     * user's token is opened; cancel just closes the dialog.
     */
    public void deleteacdialog(){
        Context context = this;
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dialog_delete_account, null);

        final androidx.appcompat.app.AlertDialog deleteAccountDialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        deleteAccountDialog.setView(dialogView);

//---------------------------Dialog--------------------------------------------------------------

        TextView okButton = dialogView.findViewById(R.id.txt_delete_ok);
        TextView cancelButton = dialogView.findViewById(R.id.txt_delete_cancel);
        //----------------------OK button of dialogbox---------------------------------------------
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccountDialog.dismiss();
                if(!(logid==null) && !(luid==null) && !logid.isEmpty() && !luid.isEmpty() ) {
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://newportal.example/en/member/"+UserTokenid));
                    startActivity(myIntent);
                    Log.d("loginidsUrl", "https://newportal.example/en/member/");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccountDialog.dismiss();
            }
        });
        deleteAccountDialog.show();
    }

//------------------------------------------------------------------------------
//                                  ANDROID OVERRIDE
//------------------------------------------------------------------------------

    @Override
    public void runAfterFinishTask() {
        // Once the pending tasks finish, the spinner is moved to the user's stored postcode and
        // the loader is hidden.
        super.runAfterFinishTask();
        updatePostcode();
        hideMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the camera and crop files under "/.profile/"; copies made by copyPhoto under
        // "/My_Profile" remain.
        FileUtil.clearCachedFolder("/.profile/");
    }
}
