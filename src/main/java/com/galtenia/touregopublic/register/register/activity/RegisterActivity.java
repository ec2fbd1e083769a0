/*
 * Runs the first step of sign-up. The user must tick the terms checkbox and is then prompted to
 * scan a passport, which opens only once camera and storage permissions are granted and the device
 * supports the recognizer. Links in the terms text and in the login web view lead to the same
 * login, terms and privacy pages, whether they are tapped through a rewritten span or caught by
 * the web view client. The scanner reports back through onActivityResult, which checks the saved
 * passport image and sends the scanned user, the image name and the fromMCO flag on to the
 * confirmation screen. When permissions are denied, the code goes back through startScan or offers
 * the app settings page.
 */
package com.galtenia.touregopublic.register.register.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.microblink.util.RecognizerCompatibility;
import com.microblink.util.RecognizerCompatibilityStatus;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.commons.wg.CustomWebviewClient;
import com.galtenia.model.PassportProfile;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.CustomErrorException;
import com.galtenia.touregopublic.register.register.fragment.RegisterFailFragment;
import com.galtenia.touregopublic.scanner.MyImageListener;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.PermissionHelper;
import com.galtenia.utils.PrefUtil;

import java.io.File;
import java.util.List;

/**
 * Listens for clicks on the two next controls and handles links tapped in both web views.
 */
public class RegisterActivity extends HasBackActivity implements View.OnClickListener, CustomWebviewClient.OnLinkClick {


    /**
     * Read from the launching intent's fromMCO extra and passed on in the scan result bundle; it
     * stays false when the intent has no extras.
     */
    private boolean fromMCO = false;

    private CheckBox cbTnc;

    /**
     * Gets a new empty PassportProfile each time the user continues with the terms ticked; the
     * user returned by the scanner is a separate object.
     */
    private UserModel user = new UserModel();

    /**
     * Built only after a scan that produced a non-empty image file; it holds the values given to
     * the confirmation screen.
     */
    protected Bundle scanResult;
    public static String PASSPORT_IMAGE = "passportImage";
    public static String PASSPORT_IMAGE_READY_ACTION = "passportImageReadyAction";

    /**
     * Request code that links the requestPermissions calls to the check in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 1;
    /**
     * All of these must be granted before scanning starts; startScan asks only for those the
     * helper reports as still needed.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code for the app settings page; this activity does not handle its result, so it
     * falls through to the base class.
     */
    private static final int SETTING_PAGE_REQUEST = 10;
    private WebView tvTermAndPolicy;
    private TextView tv_term_of_use;
    private WebView wb_login_here;

    @Override
    protected int getActivityLayout() {
        return R.layout.fragment_register_login_detail2;
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.common_custom_action_bar_red_new;
    }

    @Override
    protected int getRightMenuContentView() {
        return 0;
    }

    @Override
    protected boolean hasRightButton() {
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.welcome_sighup);

        // Writes a marker under "first" only when none is stored yet, so later launches keep the
        // existing value.
        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        String first = settings.getString("first", "");
        Log.e("regiss", first);
        if (first.equals("")) {
            settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("first", "Login1");
            editor.apply();
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, "Register Screen", null);


        // This terms web view is loaded and wired to the link client but hidden further down; the
        // visible terms come from the TextView built from the same string.
        tvTermAndPolicy = (WebView) findViewById(R.id.txt_term_of_use);
        tvTermAndPolicy.loadDataWithBaseURL("file:///android_asset", getString(R.string.first_time_term_of_use), "text/html", "UTF-8", null);
        tvTermAndPolicy.getSettings().setJavaScriptEnabled(true);
        tvTermAndPolicy.setWebViewClient(new CustomWebviewClient(RegisterActivity.this, this));

        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);

        tv_term_of_use = (TextView) findViewById(R.id.tv_term_of_use);
        // The fromHtml overload that takes flags exists only from API 24, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_term_of_use.setText(Html.fromHtml(getString(R.string.first_time_term_of_use), Html.FROM_HTML_MODE_COMPACT));
        } else {
            tv_term_of_use.setText(Html.fromHtml(getString(R.string.first_time_term_of_use)));
        }

        // Must run after setText, because it rewrites the spans of the text that was just set.
        textHtmlClick(this, tv_term_of_use);
        tvTermAndPolicy.setVisibility(View.GONE);

        cbTnc = (CheckBox) findViewById(R.id.cbTnc);
        wb_login_here = (WebView) findViewById(R.id.wb_login_here);
        wb_login_here.loadDataWithBaseURL("file:///android_asset", getString(R.string.already_have_an_account_login), "text/html", "UTF-8", null);
        wb_login_here.getSettings().setJavaScriptEnabled(true);
        wb_login_here.setWebViewClient(new CustomWebviewClient(RegisterActivity.this, this));

        // The login link is shown only when PrefUtil reports that the app is being opened for the
        // first time.
        if (PrefUtil.isFirstTimeOpen(this))
            findViewById(R.id.wb_login_here).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.wb_login_here).setVisibility(View.GONE);

        if (getIntent().getExtras() != null) {
            fromMCO = getIntent().getBooleanExtra("fromMCO", false);
        }
    }


    /**
     * Replaces each URL span in the text view's current text with a MyURLSpan and adds white bold
     * styling, so a tap on a link reaches this activity instead of a browser. When the text is not
     * Spannable, only the movement method is set.
     */
    public void textHtmlClick(Context context, TextView textView) {

        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();

        if (text instanceof Spannable) {

            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The copy keeps the same characters, so span offsets read from the original text are
            // still valid on it.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // This clears every span, not only URL spans, so other HTML formatting is dropped and
            // only the spans added below remain.
            style.clearSpans();//should clear old spans

            for (URLSpan urlSpan : urls) {
                ForegroundColorSpan whiteColorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
                StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL(), context);
                // All three spans cover exactly the range of the link they replace; a link at
                // offsets 5 to 10 gets all three set on 5..10.
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(whiteColorSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(bss, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }


            textView.setText(style);
        }
    }

    /**
     * A non-static inner class, so a tap can call the activity's page-opening methods.
     */
    private class MyURLSpan extends ClickableSpan {

        private String mUrl;
        private Context mContext;

        MyURLSpan(String url, Context context) {
            mContext = context;
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            // The checks run in order on substrings of the URL. A URL containing both "Login_here"
            // and "privacy" opens login, and a URL that matches none of them does nothing.
            if (mUrl.contains("Login_here")) {
                openLoginPage(true);
            } else if (mUrl.contains("termandconditon")) {
                openTermAndConditionPage();

            } else if (mUrl.contains("privacy")) {
                openPrivacyPage();
            }


        }
    }

    @Override
    public void onBackPressed() {
        // When the fail fragment is showing in the content container, back clears the whole
        // fragment back stack instead of leaving the activity.
        if (getSupportFragmentManager().findFragmentById(getFragmentContentResId()) instanceof RegisterFailFragment) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (PrefUtil.isLogIn(this)) {
            openHomePage();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both next controls use the same handler.
            case R.id.tv_next:
            case R.id.iv_next:
                moveNextStep();

                break;

        }
    }

    @Override
    public void onNetworkConnectionError(VolleyError error) {
        // Hides any message already shown so the connection error dialog takes its place.
        hideMessage();
        showMessage(getString(R.string.dialog_title_error), getString(R.string.error_connection), DialogButton.newInstance(getString(R.string.ok), null));
    }


    /**
     * The scan is started by the OK button of this reminder dialog.
     */
    private void promptScanPassportReminder() {
        DialogButton btn = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });
        showMessage(getString(R.string.title_message), getString(R.string.txt_scan_customer_passport), btn);
    }

    /**
     * Blocks the scan until the terms checkbox is ticked; otherwise only a reminder is shown and
     * the user model is left unchanged.
     */
    private void moveNextStep() {
        if (cbTnc.isChecked()) {
            PassportProfile profile = new PassportProfile();
            user.setPassportProfile(profile);
            promptScanPassportReminder();

        } else {
            showMessage(getString(R.string.title_message), getString(R.string.check_tnc_message), null);
        }


    }

    /**
     * Routes links the same way as MyURLSpan.onClick, for links tapped inside the two web views
     * through CustomWebviewClient.
     */
    @Override
    public void onLinkClick(String url) {
        if (url.contains("Login_here")) {
            openLoginPage(true);
        } else if (url.contains("termandconditon")) {
            openTermAndConditionPage();

        } else if (url.contains("privacy")) {
            openPrivacyPage();
        }
    }

    /**
     * Starting point for scanning, and also called again from the permission result. It first
     * requests missing permissions, showing an explanation before the request when the system asks
     * for a rationale. Only when every permission is granted does it check recognizer support and
     * open the scanner. Each permission request ends in onRequestPermissionsResult, which calls
     * back here.
     */
    public void startScan() {
        List<String> need = PermissionHelper.getPermissionsNeedRequest(this, PERMISSIONS);
        if (need.size() > 0) {
            Log.i("permission", "need permission to continue");
            List<String> showRationale = PermissionHelper.shouldShowRationalePermissions(this, need.toArray(new String[need.size()]));
            // A non-empty rationale list means at least one permission was refused before, so the
            // request waits behind the OK button of an explanation dialog.
            if (showRationale.size() > 0) {
                Log.i("permission", "show permission rationale");
                DialogButton okBtn = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionHelper.requestPermissions(RegisterActivity.this, need.toArray(new String[need.size()]), PERMISSION_REQUEST);
                    }
                });
                showMessage(getString(R.string.title_message), getString(R.string.request_permission), okBtn);
            } else {
                Log.i("permission", "show request permission");
                PermissionHelper.requestPermissions(RegisterActivity.this, need.toArray(new String[need.size()]), PERMISSION_REQUEST);
            }
        } else {
            // An unsupported device gets an error dialog, and the reason name is logged.
            RecognizerCompatibilityStatus status = RecognizerCompatibility.getRecognizerCompatibilityStatus(this);
            if (status == RecognizerCompatibilityStatus.RECOGNIZER_SUPPORTED) {
                startScanning();
            } else {
                Log.e("scanpassport", "Camera not supported! Reason: " + status.name());
                showError(getString(R.string.dialog_title_error), getString(R.string.errorDesc), null);
            }
        }
    }


    /**
     * Logs the start event and the screen name, then opens the scanner; its result comes back to
     * onActivityResult under the passport scan request code.
     */
    public void startScanning() {
        Log.i("scanpassport", "start scanning");
        Bundle params = new Bundle();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("Start_Scanning", params);
        firebaseAnalytics.setCurrentScreen(this, "Scanning Screen", null);
        openPassportScanningActivity(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_PASSPORT_SCAN_RESULT_CODE with RESULT_OK and non-null data is handled here; everything else,
        // including the return from settings, goes to the base class. The local user hides the
        // field of the same name.
        if (requestCode == AppConstants.RequestCode.REQUEST_PASSPORT_SCAN_RESULT_CODE && resultCode == RESULT_OK && data != null) {
            UserModel user = data.getParcelableExtra("KEY_USER");
            String passportImage = data.getStringExtra("KEY_PASSPORT_IMAGE");
            // If the image name is empty or missing, handling stops here and no message is shown.
            if (!TextUtils.isEmpty(passportImage)) {
                // The image must already exist in the internal registration folder and must not be
                // empty; a zero-length file is handled as a failed capture.
                File internalFile = FileUtil.getInternalFile(this, passportImage, "registration");
                if (internalFile.exists() && internalFile.length() > 0) {
                    scanResult = new Bundle();
                    scanResult.putParcelable("KEY_USER", user);
                    scanResult.putString("KEY_PASSPORT_IMAGE", passportImage);
                    scanResult.putBoolean("fromMCO", fromMCO);
                    // fromUpdate is always false on this path.
                    scanResult.putBoolean("fromUpdate", false);
                    openConfirmPassportScanningResult2(scanResult);
                } else {
                    Log.i("scanpassport", "user passport doesnt exist");
                    // A missing image is logged through the image listener's error logger, and the
                    // positioning hint message is shown.
                    MyImageListener.logImageNullError(new CustomErrorException(), "user passport doesnt exist");
                    DialogButton btn = DialogButton.newInstance(getString(R.string.ok), null);
                    showMessage(null, getString(R.string.position_passport_to_fit_the_box), btn);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            Log.i("permission", "on request permission result");
            // Starts as true and becomes false on any entry that is not granted. An empty
            // grantResults array, which Android sends when the request is interrupted, leaves it
            // true, and startScan then checks the real state again.
            Boolean granted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                Log.i("permission", "permission granted");
                // startScan checks everything again, so the scanner opens only if those checks
                // pass.
                startScan();
            } else {
                // A permission that was denied with no rationale requested is one the system will
                // no longer ask for, so the only way left is the app settings page.
                List<String> need = PermissionHelper.getPermissionsNeedRequest(this, PERMISSIONS);
                if (need.size() > 0 && PermissionHelper.shouldShowRationalePermissions(this, need.toArray(new String[need.size()])).size() == 0) { //check permission again, not granted, do not need rationale
                    Log.i("permission", "prompt setting dialog");
                    DialogButton button = DialogButton.newInstance(getString(R.string.menu_settings), new View.OnClickListener() { //open setting page
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null));
                            // The settings result comes back to onActivityResult and is passed to
                            // the base class.
                            startActivityForResult(intent, SETTING_PAGE_REQUEST);
                        }


                    });
                    showMessage(getString(R.string.title_message), getString(R.string.click_setting_to_use_camera_storage), button);
                } else { //not granted, but need rationale, go to startscan to check again
                    Log.i("permission", "on request permission result, start to scan again");
                    // This time startScan finds a rationale is needed and shows the explanation
                    // dialog before asking again.
                    startScan();
                }
            }
        }
    }
}
