/*
 * Runs the registration screen that leads into passport scanning. getContentView loads two HTML
 * snippets into WebViews, whose link taps come back through onLinkClick, and reads the fromMCO
 * flag from the host activity's intent. Either next button goes through moveNextStep to a reminder
 * dialog; its OK calls startScan, which requests camera and storage permissions if needed, checks
 * recognizer support and then starts ScanActivity for a result. onRequestPermissionsResult calls
 * startScan again or offers the app settings page. onActivityResult checks that the saved passport
 * image exists before passing the user, the image name and fromMCO to the confirmation screen.
 */
package com.galtenia.touregopublic.register.register.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer;
import com.microblink.util.RecognizerCompatibility;
import com.microblink.util.RecognizerCompatibilityStatus;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.commons.wg.CustomWebviewClient;
import com.galtenia.model.PassportProfile;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.touregopublic.CustomErrorException;
import com.galtenia.touregopublic.CustomScanUI.ScanActivity;
import com.galtenia.touregopublic.scanner.MyImageListener;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.PermissionHelper;
import com.galtenia.utils.PrefUtil;

import java.io.File;
import java.util.List;

public class RegisterLoginDetailFragment2 extends CustomViewFragment implements View.OnClickListener,
        CustomWebviewClient.OnLinkClick {
	/**
	 * Each moveNextStep call replaces this user's PassportProfile; onActivityResult reads its user
	 * from the result intent instead of this field.
	 */
	private UserModel user = new UserModel();

    private WebView tvTermAndPolicy;
    private WebView wb_login_here;

    /**
     * Stays false unless the launching activity's intent carries a true "fromMCO" extra, and is
     * copied into scanResult so the confirmation screen receives it.
     */
    private boolean fromMCO = false;

    private MrtdRecognizer mRecognizer;
    private RecognizerBundle mRecognizerBundle;
    private MyImageListener myImageListener;

    public static final int MY_BLINKID_REQUEST_CODE = 257;
    /**
     * Rebuilt from scratch on each scan whose image file is present; it holds the user, the image
     * name, fromMCO and a false fromUpdate.
     */
    protected Bundle scanResult;


    @Override
	protected void setTitleName() {
		// Set custom action bar title
		setTitleName(R.string.register);
	}
	
	public static RegisterLoginDetailFragment2 newInstance() {
		return new RegisterLoginDetailFragment2();
	}

    @Override
    public void onResume(){
        super.onResume();
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		activityHelper.hideKeyboard();
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_login_detail2, container, false);

		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		// Logs this fragment to Analytics as "Register Screen" each time its view is built.
		mFirebaseAnalytics.setCurrentScreen(getActivity(), "Register Screen", null);

		// Term and Conditon text
		tvTermAndPolicy = (WebView) view.findViewById(R.id.txt_term_of_use);
		tvTermAndPolicy.loadDataWithBaseURL("file:///android_asset", getString(R.string.first_time_term_of_use), "text/html", "UTF-8",null);
        WebSettings settings = tvTermAndPolicy.getSettings();
        settings.setJavaScriptEnabled(true);
        // Passing this fragment as the OnLinkClick listener is how taps on links in the markup
        // reach onLinkClick.
        tvTermAndPolicy.setWebViewClient(new CustomWebviewClient(mActivity, this));


        view.findViewById(R.id.tv_next).setOnClickListener(this);

		// The text and the icon share the same handler, so either one leads to moveNextStep.
		view.findViewById(R.id.iv_next).setOnClickListener(this);

        // Login If have account
        wb_login_here = (WebView) view.findViewById(R.id.wb_login_here);
        wb_login_here.loadDataWithBaseURL("file:///android_asset", getString(R.string.already_have_an_account_login), "text/html", "UTF-8",null);
        WebSettings settings2 = wb_login_here.getSettings();
        settings2.setJavaScriptEnabled(true);
        wb_login_here.setWebViewClient(new CustomWebviewClient(mActivity, this));

        // The login link is shown only when PrefUtil reports a first open; otherwise it is removed
        // from the layout.
        if(PrefUtil.isFirstTimeOpen(getActivity())){
            view.findViewById(R.id.wb_login_here).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.wb_login_here).setVisibility(View.GONE);
        }

        // With no extras, fromMCO keeps its false default.
        if(getActivity().getIntent().getExtras() != null){

            fromMCO = getActivity().getIntent().getBooleanExtra("fromMCO", false);
        }

		return view;
	}

	@Override
	protected boolean hasHeader() {
		return true;
	}
 
	@Override
	protected int getLayoutHeaderResId() {
		return R.layout.common_custom_action_bar_fragment_white;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// Both ids fall through to the same call; any other view is ignored.
			case R.id.iv_next:
			case R.id.tv_next:
				moveNextStep();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected boolean hasRightButton() {
		return false;
	}
			 
	@Override
	public void onNetworkConnectionError(VolleyError error) {
		// Switches back to the content view and removes any current message before showing the
		// connection error with a plain OK.
		showContent();
		hideMessage();
		StringBuilder builder = new StringBuilder();
		builder.append( getString(R.string.error_connection));
		showMessage(getString(R.string.dialog_title_error), builder.toString(),
				DialogButton.newInstance(getString(R.string.ok), null));
	}

    private void promptScanPassportReminder() {
        DialogButton dialogButton = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan starts first, then the header title changes to the scan text; the cast
                // assumes txt_header_title is a TextView.
                startScan();
                View view =  mActivity.findViewById(R.id.txt_header_title);
                ((TextView)view).setText(R.string.scan_passport);
            }
        });
        showMessage(getString(R.string.title_message),
                getString(R.string.txt_scan_customer_passport), dialogButton);

    }

    private void moveNextStep() {

			 // Each tap attaches a new, empty profile, so anything from an earlier attempt is
			 // dropped.
			 PassportProfile passportProfile = new PassportProfile();

			 user.setPassportProfile(passportProfile);
            promptScanPassportReminder();

	}

    @Override
    public void onLinkClick(String url) {
        // The checks run in order and the first match wins; for example, a URL containing both
        // "Login_here" and "privacy" opens the login page. A URL matching none of them does
        // nothing.
        if (url.contains("Login_here")) {
            navigationController.openLoginPage(true);
        } else if (url.contains("termandconditon")) {
            navigationController.openTermAndConditionPage();
        } else if (url.contains("privacy")) {
            navigationController.openPrivacyPage();
        }
    }

    public void startScan(){
        List<String> neededPermissions = PermissionHelper.getPermissionsNeedRequest(getActivity(), PERMISSIONS);

        // A non-empty list means at least one permission from PERMISSIONS is still missing, so the
        // scan waits for the permission flow.
        if (neededPermissions.size() > 0) {
            // need request permission
            Log.i("permission", "need permission to continue");
            List<String> rationale = PermissionHelper.shouldShowRationalePermissions(getActivity(), neededPermissions.toArray(new String[neededPermissions.size()]));
            // If a rationale is due, a dialog explains the request and its OK makes the request.
            // Otherwise the request goes out directly. Both paths use PERMISSION_REQUEST, so the
            // answer arrives in onRequestPermissionsResult.
            if (rationale.size() > 0) {
                // show rationale dialog
                Log.i("permission", "show permission rationale");
                showMessage(getString(R.string.title_message),
                        getString(R.string.request_permission),
                        DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PermissionHelper.requestPermissions(RegisterLoginDetailFragment2.this,
                                        neededPermissions.toArray(new String[neededPermissions.size()]), PERMISSION_REQUEST);
                            }
                        }));
            } else {
                // request permission
                Log.i("permission", "show request permission");
                PermissionHelper.requestPermissions(RegisterLoginDetailFragment2.this, neededPermissions.toArray(new String[neededPermissions.size()]), PERMISSION_REQUEST);
            }
        } else {

            // check that the camera supports the recognizer before scanning
            RecognizerCompatibilityStatus supportStatus = RecognizerCompatibility.getRecognizerCompatibilityStatus(getActivity());
            // The device check runs only after every permission is granted. An unsupported status
            // logs its name, shows an error dialog and stops without scanning.
            if(supportStatus != RecognizerCompatibilityStatus.RECOGNIZER_SUPPORTED) {
                Log.e("scanpassport","Camera not supported! Reason: " + supportStatus.name());
                showError(getString(R.string.dialog_title_error), getString(R.string.errorDesc), null);
                return;
            }
            startScanning();
        }
    }


    /**
     * Camera plus read and write storage, requested as one set; startScan and
     * onRequestPermissionsResult both check this same array.
     */
    public static String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int PERMISSION_REQUEST = 1;
    /**
     * The settings page uses its own request code, so its result fails the scan check in
     * onActivityResult and goes to the superclass.
     */
    private static final int SETTING_PAGE_REQUEST = 10;

    public void startScanning() {
        imageFile = null;
        Log.i("scanpassport", "start scanning");

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        Bundle bundle = new Bundle();
        // Records the scan start with an empty parameter bundle.
        mFirebaseAnalytics.logEvent("Start_Scanning", bundle);
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "Scanning Screen", null);

        Intent intent =
                new Intent(getActivity(), ScanActivity.class);
        // REQUEST_PASSPORT_SCAN_RESULT_CODE must match the request code checked in onActivityResult.
        startActivityForResult(intent, AppConstants.RequestCode.REQUEST_PASSPORT_SCAN_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan, a result with no data, or any other request code goes to the
        // superclass. A matching result with an empty image name does nothing.
        if (requestCode == AppConstants.RequestCode.REQUEST_PASSPORT_SCAN_RESULT_CODE && resultCode == Activity.RESULT_OK && data != null) {
                UserModel user = data.getParcelableExtra("KEY_USER");
                String imageName = data.getStringExtra("KEY_PASSPORT_IMAGE");
                if (!TextUtils.isEmpty(imageName)) {
                    File file = FileUtil.getInternalFile(getActivity(), imageName, MyImageListener.cacheFolder);
                    // The name is resolved in MyImageListener.cacheFolder, the same folder
                    // MyImageListener writes to, and a zero-length file counts as missing.
                    if (file.exists() && file.length() > 0) {
                        scanResult = new Bundle();
                        scanResult.putParcelable("KEY_USER", user);
                        scanResult.putString("KEY_PASSPORT_IMAGE", imageName);
                        scanResult.putBoolean("fromMCO", fromMCO);
                        scanResult.putBoolean("fromUpdate", false);
                        ((BaseFragmentActivity) mActivity).openConfirmPassportScanningResult2(scanResult);
                    }
                    else {
                        Log.i("scanpassport", "user passport doesnt exist");
                        // The missing image is reported to Crashlytics before the user is asked to
                        // position the passport inside the box.
                        MyImageListener.logImageNullError(new CustomErrorException(), "user passport doesnt exist");
                        DialogButton dialogButton = DialogButton.newInstance(getString(R.string.ok), null);
                        String message = getString(R.string.position_passport_to_fit_the_box);
                        showMessage(null, message, dialogButton);
                    }
                }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private String imageFile;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass handles the result first; only PERMISSION_REQUEST is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            Log.i("permission", "on request permission result");
            // Any denied entry clears the flag. An empty grantResults array leaves it true, so
            // startScan runs and checks the permissions again.
            Boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                Log.i("permission", "permission granted");
                // permission granted, start scan
                startScan();
            } else {
                // check if need permission
                List<String> neededPermissions = PermissionHelper.getPermissionsNeedRequest(getActivity(), PERMISSIONS);
                if (neededPermissions.size() > 0) {
                    List<String> rationale = PermissionHelper.shouldShowRationalePermissions(getActivity(), neededPermissions.toArray(new String[neededPermissions.size()]));
                    if (rationale.size() == 0) {
                        Log.i("permission", "prompt setting dialog");
                        // prompt to setting
                        showMessage(getString(R.string.title_message),
                                getString(R.string.click_setting_to_use_camera_storage),
                                DialogButton.newInstance(getString(R.string.menu_settings), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens this app's details page in system settings, found
                                        // through a "package" URI built from the package name.
                                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                        intent.setData(uri);
                                        startActivityForResult(intent, SETTING_PAGE_REQUEST);
                                    }
                                }));
                    } else {
                        Log.i("permission", "on request permission result, start to scan again");
                        startScan();
                    }
                } else {
                    Log.i("permission", "on request permission result, start to scan again");
                    startScan();
                }
            }
        }
    }

}
