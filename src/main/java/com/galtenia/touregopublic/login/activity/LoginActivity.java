/*
 * Runs the login screen: it checks the typed username and password, posts them to the login API
 * and turns the reply into a saved UserModel. When that user has a passport image URL, the image
 * is fetched and re-encoded before login() runs; otherwise login() runs at once. login() writes
 * the session to PrefUtil, then starts the profile email check, device registration and shopping
 * list sync, and creates the sync account. Replies sent through makeNetworkRequest come back to
 * onNetworkResponseSuccess, which tells them apart by request URL. The device registration reply
 * decides where the user goes next, and userModel, userToken and passportStatus carry state
 * between these steps.
 */
package com.galtenia.touregopublic.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.database.datahandler.RecipientHandler;
import com.galtenia.database.datahandler.ShoppingItemHandler;
import com.galtenia.model.CampaignModel;
import com.galtenia.model.CountryModel;
import com.galtenia.model.ItemBrandModel;
import com.galtenia.model.OutletModel;
import com.galtenia.model.RecipientModel;
import com.galtenia.model.ShoppingItemModel;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.Helper.BitmapHelper;
import com.galtenia.network.restclient.v2.NetworkRequestExecutor;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.home.activity.HomeScreenActivity;
import com.galtenia.touregopublic.sync.SyncUtils;
import com.galtenia.touregopublic.home.activity.Voucherlistnew;
import com.galtenia.touregopublic.participatingmechant.activity.OutLetListActivity;
import com.galtenia.touregopublic.profile.activity.MyProfileActivity;
import com.galtenia.touregopublic.tutorial.TutorialActivity3;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.MyLog;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.ToastMessage;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the three text buttons and the tooltip button, the show-password checkbox and the IME GO
 * action of the password field. Loading, error and message dialogs and makeNetworkRequest come
 * from HasBackActivity.
 */
public class LoginActivity extends HasBackActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {


	/**
	 * Bundle key set to true when MyProfileActivity is opened from the first-login "update now"
	 * button.
	 */
	public static String ISFIRSTIMELOGIN = "isFirstTimeLogin";
	/**
	 * Read from the launching intent's "fromMCO" extra and false when there are no extras. When
	 * true, login ends by returning a result to the caller instead of opening the home page, and
	 * Register opens its own registration path.
	 */
	private boolean fromMCO;
	/**
	 * Set to true once a campaign list reply holds at least one campaign; while true, onResume
	 * skips the campaign check. onCreate resets it for each new instance.
	 */
	private boolean hasPromptPromotion = false;

	/**
	 * Only the country picker result is handled here; other request codes go only to the base
	 * class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// REQUEST_CODE_SELECT_COUNTRY carries the selected country back. The country field is shown again
		// with the name in the app locale.
		if (resultCode == RESULT_OK && requestCode == AppConstants.RequestCode.REQUEST_CODE_SELECT_COUNTRY) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					countryModel = bundle.getParcelable("countrySelected");
					if (countryModel != null) {
						// Typing a username hides this field (see the text watcher in onCreate),
						// so it is made visible again whenever a country is picked.
						edCountry.setVisibility(View.VISIBLE);
						edCountry.setText(countryModel.getName(PrefUtil.getLocaleCode(GalteniaPublicApplication.getContext())));
					}
				}
			}
		}
	}

	private EditText edUsername;
	private EditText edCountry;
	private EditText edPassword;
	private TextView tvForgotPwd;
	private TextView tvRegister;
	private TextView tvLogin;
	private CountryModel countryModel;
	private Button toolTipForgotPassword;
	private final String TASK_CACHE_AVATAR = "TASK_CACHE_AVATAR";
	private final String TASK_CACHE_PASSPORT = "TASK_CACHE_PASSPORT";
	/**
	 * Token from the login reply. It is kept so that login() can still be called with it after the
	 * passport image reply arrives.
	 */
	private String userToken;
	/**
	 * User parsed from the login reply. The passport image branch compares reply URLs against its
	 * passport image URL, and the device registration callback reads its first-update and
	 * first-login flags.
	 */
	private UserModel userModel;
	/**
	 * "status" from the login reply. Any non-null value other than "activate" makes device
	 * registration show a passport prompt instead of continuing.
	 */
	private String passportStatus;
	/**
	 * Static, so one queue outlives each activity instance; it is created on first use in
	 * showPromoDialog.
	 */
	private static RequestQueue splashQueue;
    /**
     * Private preferences file that holds the "first" step marker and the "show" flag from the
     * splash reply.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.login);
		hasPromptPromotion = false;
		SharedPreferences shared = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		String first = (shared.getString("first", ""));
		shared.getString("show", "0");
		Log.e("login",first);

		edUsername = findViewById(R.id.ed_login_username);
		edPassword = findViewById(R.id.ed_login_pwd);
		edCountry = findViewById(R.id.ed_country);
		tvForgotPwd = findViewById(R.id.tv_forgot_pwd);
		tvRegister = findViewById(R.id.tv_register);
		tvLogin = findViewById(R.id.tv_login);

		tvForgotPwd.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvLogin.setOnClickListener(this);

		CheckBox btnShowPwd = findViewById(R.id.btn_show_password);
		btnShowPwd.setOnCheckedChangeListener(this);

		edPassword.setOnEditorActionListener(this);


		toolTipForgotPassword = findViewById(R.id.btn_tooltip_forgot_password);
		toolTipForgotPassword.setOnClickListener(this);

		// The tutorial opens only on the first app open; the flag is cleared right away so that
		// later creations skip it.
		if(PrefUtil.isFirstTimeOpen(this)){
			openTutorialScreen(true);
			PrefUtil.setFirstTimeOpen(this,false);
		}

		if(getIntent().getExtras() != null){
			fromMCO = getIntent().getBooleanExtra("fromMCO",false);
		}

		// Any non-empty username hides the country field. Only picking a country in
		// onActivityResult shows it again.
		edUsername.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()!=0) {
					edCountry.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCountryList(false);
			}
		});
		// The first-login flag is cleared on the first creation of this screen.
		if(PrefUtil.isFirstTimeLogin(this)){
			PrefUtil.setFirstTimeLogin(this,false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_forgot_pwd:
				openForgotPasswordScreen();
				break;
			case R.id.tv_register:
				// "first" moves one step per tap: "" becomes "Login1", "Login1" becomes "test",
				// and any other value stays as it is. registerDevice applies the same steps, so
				// Register taps and successful logins advance one shared marker.
				SharedPreferences shared = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
				String first = (shared.getString("first",""));
				Log.e("regiss",first);

				if (first.equals("Login1")){

					SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE).edit();
					editor.putString("first","test");
					editor.apply();
				}else {
					if (first.equals("")) {
						SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE).edit();
						editor.putString("first","Login1");
						editor.apply();

					}
				}

				// On the fromMCO path this screen finishes after opening registration, so Back
				// does not return to it.
				if (fromMCO){
					openRegisterActivityFromMCO();
					finish();
				} else {
					openRegisterPage(true );

				}
				break;
			case R.id.tv_login:
				validateForm();
				break;
			case R.id.btn_tooltip_forgot_password:
				tooltipDialog();
				break;
		}
	}

	/**
	 * The window background is made transparent so only the inflated layout's own look shows; the
	 * close icon dismisses the dialog.
	 */
	public void tooltipDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_notification_white_bg_close_icon, null);

		final AlertDialog alertd = new AlertDialog.Builder(this).create();
		alertd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		alertd.setView(dialogView);

		ImageView ivClose = dialogView.findViewById(R.id.iv_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertd.dismiss();
			}
		});

		alertd.show();
	}

	/**
	 * Checks run in order and stop at the first failure, each with its own message. The trimmed
	 * username must be 4 to 20 characters, so "  abc " trims to "abc" (3) and fails. The password
	 * must be non-empty and at least 6 characters. Only when all checks pass are the loading
	 * dialog and the login request started, and only then is true returned.
	 */
	private boolean validateForm() {
		String userName = edUsername.getText().toString().trim();
		if (TextUtils.isEmpty(userName) || userName.length() < 4 || userName.length() > 20) {
			showError(getString(R.string.register_galtenia_id_requirement), null);
			return false;
		}

		// The password is not trimmed, so spaces count toward the minimum: five spaces plus "a" is
		// 6 characters and passes.
		String password = edPassword.getText().toString();

		if (TextUtils.isEmpty(password)) {
			showError(getString(R.string.login_warning_empty_password), null);
			return false;
		}

		if (password.length() < 6) {
			showError(getString(R.string.login_warning_password_length), null);
			return false;
		}

		// The loading dialog stays up until onNetworkResponseError, a missing-token or
		// missing-email reply, or hideMessage after device registration takes it down.
		showLoading();
		loginAccount(userName, password);
		return true;
	}

	/**
	 * The dialog is shown at once and the image is filled in later, when the splash GET reply
	 * arrives. Tapping the image opens Voucherlistnew. The reply also stores the server's "show"
	 * value in preferences.
	 */
	@Override
	public void showPromoDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_first, null);
		final AlertDialog alertd = new AlertDialog.Builder(this).create();
		alertd.setView(dialogView);
		ImageView iv_image =dialogView.findViewById(R.id.imageview);
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, Voucherlistnew.class);
				startActivity(intent);
			}
		});
		ImageView clo=(ImageView)dialogView.findViewById(R.id.close);
		String url = APIConstants.getApi(APIConstants.API_GETSPLASH_SCREEN);
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("RESULT", response.toString());
						try {
							// The reply is parsed again from its string form. The "show" value
							// under "data" is saved to the "show" key before the splash entries
							// are read.
							JSONObject jsonObject = new JSONObject(String.valueOf(response));
							JSONObject jsonObject1= jsonObject.getJSONObject("data");
							String show=jsonObject1.getString("show");
							SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE).edit();
							editor.putString("show",show);
							editor.apply();
							Log.e("show",show);

							// Each entry whose redirect_type is "1" loads its img_url into the
							// same ImageView. Picasso replaces an earlier load into the same view,
							// so with several matches the last one requested is the image that
							// shows.
							JSONArray splashScreens=jsonObject1.getJSONArray("splash_screens");
							for (int i=0;i<splashScreens.length();i++){
								JSONObject jsonObject2=splashScreens.getJSONObject(i);
								String res= (jsonObject2.getString("redirect_type"));
								Log.e("show",res);

								if (res.equals("1")){
									final String image=jsonObject2.getString("img_url");
									Picasso.with(LoginActivity.this).load(image).fit().into(iv_image);


								}

							}






						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("jdoe",e.getMessage());
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("RESULT", "Error: " + error.getMessage());
				Log.d("VVVVV",error.toString());
			}
		}) {


			/** No extra request headers. */
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return new HashMap<String, String>();
			}
		};
		// 20-second timeout with one retry; with a backoff multiplier of 1.0, the retry also waits
		// 20 seconds.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
				1,
				(float) 1.0));

		// One Volley queue, built on the application context, is shared by every call to this dialog.
		if (splashQueue == null) {
			splashQueue = Volley.newRequestQueue(getApplicationContext());
		}
		splashQueue.add(jsonObjectRequest);





		// A transparent window background lets the dialog_first layout define the visible shape.
		alertd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		clo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			alertd.dismiss();
			}
		});

		alertd.show();
	}

	/**
	 * Posts to the user's passport image URL with the session token; the reply is matched in
	 * onNetworkResponseSuccess by that same URL. It needs userModel and userToken to be set first,
	 * which the login reply branch does before calling it.
	 */
	protected void downloadPassportImage() {
		makeNetworkRequest(GalteniaNetworkRequest.getInstance()
				.requestNetworkPost(userModel.getPassportImageUrl())
				.addHeader("USER-TOKEN", userToken));
	}

	/**
	 * Tracks the screen for analytics. When an inviter referral code is stored and no campaign
	 * prompt has been seen yet, it shows loading and checks campaigns. The campaign-list reply
	 * branch then hides the loading and may set hasPromptPromotion.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"Login Screen",null);
		String referralCode = PrefUtil.getInviterReferralCode(this);
		if(referralCode != null && !referralCode.equals("") && !hasPromptPromotion){
			showLoading();
			checkCampaignsAvailable();
		}
	}

	/**
	 * The login's profile check (checkProfileEmailVerify) and the device registration answer in
	 * either order; a reply must not take away the prompt the registration put up, so only the
	 * loading and error dialogs are closed here.
	 */
	@Override
	public void hideMessage() {
		// Device registration callbacks can arrive after the activity is destroyed; the dialogs
		// are then left untouched.
		if (isDestroyed()) {
			return;
		}
		hideLoading();
		hideError();
	}

	/**
	 * Hides the loading dialog shown by validateForm or onResume before the base class shows its
	 * error.
	 */
	@Override
	public void onNetworkResponseError(NetworkJsonResponse networkJsonResponse, RestClientException ex) {
		hideLoading();
		super.onNetworkResponseError(networkJsonResponse, ex);
	}

	/**
	 * Replies are routed by request URL, compared case-insensitively. The login URL is checked
	 * first, then the current user's passport image URL, then the tourist campaign list; anything
	 * else goes to the base class.
	 */
	@Override
	public void onNetworkResponseSuccess(NetworkJsonResponse response) {
		if (APIConstants.getApi(APIConstants.API_LOGIN).equalsIgnoreCase(response.getRequest().getUrl())) {
			String token;
			JSONObject jo = response.getJsonObjectData();
			try {
				 // Without user_token nothing is saved, and the user sees a toast with the loading
				 // dialog closed.
				 token = jo.getString("user_token");

			} catch (JSONException e) {
				hideLoading();
				ToastMessage.toastMessage(LoginActivity.this, getString(R.string.login_warning_no_token), false);
				return;
			}

			try
			{
				// The profile ids are optional. If they are missing, lid and luserid keep their
				// earlier values, and login() stores them only when both are non-null.
				JSONObject profile= jo.getJSONObject("profile");
				lid=  profile.getString("id");
				luserid= profile.getString("user_id");

			}catch (JSONException e)
			{
				e.printStackTrace();
			}

			// The email is only checked for presence; its value is not used here.
			try {
				jo.getString("email");
			} catch (JSONException e) {
				hideLoading();
				ToastMessage.toastMessage(LoginActivity.this, getString(R.string.login_warning_no_email), false);
				return;
			}



			// A missing status is only logged, and passportStatus keeps whatever it held before.
			try {
				passportStatus = jo.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The model is saved before any image download, and saved again in the image branch
			// once the image has been attached.
			UserModel userModel = UserModel.parse(jo);
			userModel.setPassportStatus(passportStatus);
			userModel.save(this);

			this.userModel = userModel;
			userToken = token;
			// With a passport image URL, login() waits for that image reply; without one, login
			// continues immediately.
			if(userModel.getPassportImageUrl() != null) {
				downloadPassportImage();
			}else {
				login(userToken,this.userModel);
			}
		} else {
			if (userModel!= null && userModel.getPassportImageUrl() != null && userModel.getPassportImageUrl().equalsIgnoreCase(response.getRequest().getUrl())) {
				try {
					// The first 13 characters of "content" are dropped before Base64 decoding. The
					// bitmap is then resized and compressed by BitmapHelper and re-encoded as JPEG
					// at quality 100 and Base64. Any failure in decoding or re-encoding is caught,
					// so the user is still saved and logged in, without a passport image.
					String content = response.getJsonObjectData().getString("content").substring(13);
					byte[] decodedString = Base64.decode(content, Base64.DEFAULT);
					try {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
						Bitmap bmp = BitmapHelper.resizeAndCompressImage(bitmap);
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						byte[] byte_arr = bos.toByteArray();
						String base64Img = Base64.encodeToString(byte_arr, Base64.DEFAULT);
						userModel.setPassportImage(base64Img);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Login continues whether or not the image step succeeded.
				userModel.save(this);
				login(userToken,userModel);
			}
			else if (response.getRequest().getUrl().equalsIgnoreCase(APIConstants.getApi(APIConstants.API_GET_CAMPAIGNLIST_TOURIST))) {
				hideLoading();
				try {
					// optJSONArray returns null when "campaigns" is missing. Any exception from
					// parsing is swallowed, leaving hasPromptPromotion unchanged.
					List<CampaignModel> campaignModelArrayList = CampaignModel.parseJsonArray(response.getJsonObjectData().optJSONArray("campaigns"));
					if(campaignModelArrayList!=null && campaignModelArrayList.size()!=0) {
						Log.d("campaign","campaign available");
						hasPromptPromotion = true;
					}else {
						Log.d("campaign","campaign ended");
					}
				}catch (Exception e){

				}



			}else {
				super.onNetworkResponseSuccess(response);
			}

		}
	}
	/**
	 * Profile "id" and "user_id" from the latest login reply, stored in preferences by login().
	 */
	String lid=null;
	String luserid=null;
	/**
	 * Writes the session to preferences first, because later steps read it from there;
	 * syncMyshoppingList, for one, takes the user token from PrefUtil. It then starts the profile
	 * email check, device registration and shopping list sync, which answer independently and in
	 * any order, and creates the sync account.
	 */
	private void login(String userToken, UserModel userModel) {
		Log.e("userid",userModel.getId());
		Log.d("loginids","loginid : "+ lid);
		Log.d("loginids","user id :"+luserid);
		// Both ids must be present; if either is missing, the previously stored ids are left as
		// they were.
		if (lid!= null && luserid!=null) {
			PrefUtil.setlogId(this, lid);
			PrefUtil.setlUserId(this, luserid);
		}
		PrefUtil.setUserId(this, userModel.getId());
		PrefUtil.setUserToken(this, userToken);
		PrefUtil.setIsLogIn(this, true);
		checkProfileEmailVerify();
		registerDevice(userToken);
		syncMyshoppingList(userModel);
		SyncUtils.CreateSyncAccount(getApplicationContext());

	}

	/**
	 * Closes any loading or error dialog before moving to the home page.
	 */
	@Override
	public void runAfterFinishTask() {
		hideMessage();
		openHomePage();
	}

	/**
	 * The FIRST_LOGIN extra tells the home screen it was opened from login. This activity is not
	 * finished here; callers finish it where needed.
	 */
	@Override
	public void openHomePage() {
		Intent intent = new Intent(LoginActivity.this, HomeScreenActivity.class);
		intent.putExtra("FIRST_LOGIN",true);
		startActivity(intent);
	}

	/**
	 * Sends the trimmed username, untrimmed password, stored device token, the fixed "android"
	 * device value and the app's version name. The reply returns through onNetworkResponseSuccess
	 * or onNetworkResponseError, matched by the API_LOGIN URL.
	 */
	private void loginAccount(String name, String password) {
		String url = APIConstants.getApi(APIConstants.API_LOGIN);

		HashMap<String, Object> postParams = new HashMap<>();
		postParams.put("username",name.trim());
		postParams.put("device_token",PrefUtil.getDeviceToken(this));
		postParams.put("device","android");
		postParams.put("password", password);
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionName = pinfo.versionName;
		postParams.put("version", versionName);
		NetworkJsonRequest networkJsonRequest = GalteniaNetworkRequest.getInstance().requestNetworkJson(url, postParams);
		makeNetworkRequest(networkJsonRequest);
	}



	private void registerDevice(final String token) {
        SharedPreferences shared = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String first = (shared.getString("first",""));
        shared.getString("show","0");
        Log.e("Login1",first);

        if (first.equals("Login1")){

            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE).edit();
            editor.putString("first","test");
            editor.apply();
        }else {
            if (first.equals("")) {
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,MODE_PRIVATE).edit();
                editor.putString("first","Login1");
                editor.apply();

            }
        }

		final String TAG = getClass().getName();
		// A missing device token is sent as an empty string, and that same value is saved when
		// registration succeeds.
		final String deviceToken = PrefUtil.getDeviceToken(this) != null ? PrefUtil.getDeviceToken(this) : "";
		String url = APIConstants.getApi(APIConstants.API_REGISTER_DEVICE_TOKEN);
		NetworkJsonRequest request = new NetworkJsonRequest(url);
		request.post()
				.addHeader("USER-TOKEN", token)
				.addParam("device_type","android")
				.addParam("device_token", deviceToken);
		// Runs on the executor with the application instance and its own listeners, so its reply
		// does not pass through onNetworkResponseSuccess.
		NetworkRequestExecutor.getInstance().execute(
				GalteniaPublicApplication.getInsance(),
				request,
				new Response.Listener<NetworkJsonResponse>() {
					@Override
					public void onResponse(NetworkJsonResponse response) {
						// The sent token is saved and dialogs are closed before any navigation
						// prompt, so the prompt below is not hidden right after it appears.
						PrefUtil.saveDeviceToken(LoginActivity.this, deviceToken);
						hideMessage();

						// Example: "passport_expired" shows the expiry text, and any other
						// non-"activate" value shows the update text. A null or "activate" status
						// skips the prompt and goes on to the first-login checks.
						if((passportStatus != null && !passportStatus.equals("activate"))) {
							// The "yes" button opens the profile screen and the "no" button opens
							// the home page.
							DialogButton yesBtn = DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									openMyProfileScreen();
								}
							});

							DialogButton noBtn = DialogButton.newInstance(getString(R.string.no), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									openHomePage();
								}
							});

							if(passportStatus.equals("passport_expired")) {
								showMessage(getString(R.string.title_message), getString(R.string.passport_expire), noBtn, yesBtn);
							}else {
								showMessage(getString(R.string.title_message), getString(R.string.passport_update), noBtn, yesBtn);
							}
						}else {
							// An active or absent passport status starts the geofence service and
							// sets the credential flag from getFirstUpdate. The change-number
							// dialog flag is cleared, and is set again below only on a first
							// login.
							GalteniaPublicApplication.getInsance().initGeoFenceService();
							PrefUtil.setShowChangeCredentialButton(LoginActivity.this,userModel.getFirstUpdate());
							PrefUtil.setShowChangeNumberDialog(LoginActivity.this,false);
							// On a first login both flags are turned on. A normal launch then asks
							// the user to update credentials now or later, while a fromMCO launch
							// returns RESULT_OK at once.
							if(userModel.getFirstLogin()){
								PrefUtil.setShowChangeCredentialActivity(LoginActivity.this,true);
								PrefUtil.setShowChangeNumberDialog(LoginActivity.this,true);
								Log.i("login","merchant first time login");
								if(!fromMCO) {
									showMessage(getString(R.string.title_message), getString(R.string.update_login_credentials)
											, DialogButton.newInstance(getString(R.string.btn_update_later), new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// "Later" clears the credential flag and opens home,
													// except when the launching intent's fromClass is
													// OutLetListActivity.
													finish();
													PrefUtil.setShowChangeCredentialActivity(LoginActivity.this, false);
													if (!OutLetListActivity.class.getName().equals(getIntent().getStringExtra("fromClass"))) {
														openHomePage();
													}
												}
											}), DialogButton.newInstance(getString(R.string.btn_update_now), new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// "Now" keeps the credential flag set and opens the
													// profile screen marked as a first login.
													PrefUtil.setShowChangeCredentialActivity(LoginActivity.this, true);
													finish();
													Bundle b = new Bundle();
													b.putBoolean(ISFIRSTIMELOGIN, true);
													LoginActivity.this.startActivity(LoginActivity.this, MyProfileActivity.class, b, true);
												}
											}));
								}else{
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									finish();
								}
							}else {
								Log.i("login","open home page");
								if(!fromMCO) {
									// Navigation follows the fromClass extra. Null means finish
									// only. Any class other than OutLetListActivity opens home and
									// leaves this screen open. OutLetListActivity fails the first
									// test and passes the second, so it sets RESULT_OK, opens home
									// and finishes; for any other value the first test has already
									// matched.
									if (getIntent().getStringExtra("fromClass") != null && !getIntent().getStringExtra("fromClass").equals(OutLetListActivity.class.getName())) {
										openHomePage();
									}
									else if (getIntent().getStringExtra("fromClass") != null && !getIntent().getStringExtra("fromClass").equals(TutorialActivity3.class.getName())) {
										Intent intent = new Intent();
										setResult(RESULT_OK, intent);
										openHomePage();
										finish();
									} else {
										finish();
									}
								}else{
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									finish();
								}
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the dialogs are still closed. A normal launch goes home; a
						// fromMCO launch returns RESULT_FIRST_USER, so the caller can tell failure
						// apart from the RESULT_OK success path.
						Log.i("login","register device volley error "+error.getMessage());
						MyLog.w(TAG, "error : " + error.getMessage());
						hideMessage();
						if(!fromMCO) {
							openHomePage();
						}else{
							Intent intent = new Intent();
							setResult(RESULT_FIRST_USER, intent);
							finish();
						}
					}
				});
	}
	/**
	 * Runs only when a device token is stored. It sends the last wish-list sync time and, on
	 * reply, stores the server's new sync time before parsing the data. Errors are only logged.
	 */
	private void syncMyshoppingList(final UserModel userModel) {
		String deviceToken = PrefUtil.getDeviceToken(this);
		String userToken = PrefUtil.getUserToken(this);

		if(deviceToken != null) {
			String url = APIConstants.getApi(APIConstants.API_SYNC_MY_SHOPPING_LOAD_LIST_FROM_SERVER);
			NetworkJsonRequest request = new NetworkJsonRequest(url);
			request.post()
					.addHeader("USER-TOKEN", userToken)
					.addParam("device_token", deviceToken)
					.addParam("last_sync_time",PrefUtil.getLastSyncWishListTime(this));
			NetworkRequestExecutor.getInstance().execute(
					GalteniaPublicApplication.getInsance(),
					request,
					new Response.Listener<NetworkJsonResponse>() {
						@Override
						public void onResponse(NetworkJsonResponse response) {
							JSONObject jsonObject = response.getJsonObjectData();
							// With no data object, nothing is parsed and the stored sync time is
							// left unchanged.
							if(jsonObject == null) return;
							// last_sync_time is read from the top level of the raw body, not from
							// the data object, and becomes 0 when absent.
							String responseJson = response.getBareResponse();
							try {
								JSONObject jo = new JSONObject(responseJson);
								long time = jo.optLong("last_sync_time",0);
								PrefUtil.setLastSyncWishListTime(GalteniaPublicApplication.getContext(),time);
							} catch (JSONException e) {
								e.printStackTrace();
							}


							parseMyShoppingListData(jsonObject);
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							MyLog.w("syncMyshoppingList", "error : " + error.getMessage());
						}
					});
		}
	}
	/**
	 * Works through recipients, outlets, brands, items and then user_items, and later steps use
	 * maps built by earlier ones: recipient id to name, brand server id to brand, and item id to
	 * rebuilt model. Any exception stops the remaining steps, while rows saved before it stay
	 * saved. Items are saved only at the end, once their recipients and outlets are attached.
	 */
	private void parseMyShoppingListData(JSONObject data) {
		HashMap<String, String> recipientNameHashMap = new HashMap<>();
		HashMap<String, ShoppingItemModel> shoppingItemModels = new HashMap<>();
		HashMap<String, ItemBrandModel> brandsHashMap = new HashMap<>();
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(android.R.color.transparent)
				.showImageForEmptyUri(R.drawable.image_not_available)
				.showImageOnFail(R.drawable.image_not_available)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		try{
			// getJSONArray throws when a key is missing, so a reply without "recipients",
			// "outlets", "brands" or "items" stops the parse at that point.
			final JSONArray recipientsArray = data.getJSONArray("recipients");
			if (recipientsArray != null && recipientsArray.length() > 0) {
				for (int i = 0; i < recipientsArray.length(); i++) {
					JSONObject recipientDetail = recipientsArray.getJSONObject(i);
					String userId = recipientDetail.getString("user_id");
					String recipientName = recipientDetail.getString("person_name");
					String id = recipientDetail.getString("id");
					// Every recipient goes into the name map, including prefixed ones. Only
					// unprefixed names not already stored for that user are saved locally, with
					// status 1.
					recipientNameHashMap.put(id,recipientName);
					if(!recipientName.startsWith("∀∀∀")&&!RecipientHandler.getInstance(this).isRecipientExists(userId,recipientName)){
						RecipientModel recipientModel = new RecipientModel();
						recipientModel.setRecipientName(recipientName);
						recipientModel.setStatus(1);
						recipientModel.setUserId(userId);
						recipientModel.setLastUpdate(getTime(recipientDetail.getString("updated_at")));
						recipientModel.setServerId(id);
						recipientModel.save(this);
					}
				}
			}
			final JSONArray outletArray = data.getJSONArray("outlets");
			if (outletArray != null && outletArray.length() > 0) {
				for (int i = 0; i < outletArray.length(); i++) {
					JSONObject outletDetail = outletArray.getJSONObject(i);
					// Outlet timestamps are turned into epoch milliseconds in place and copied
					// onto each translation before OutletModel.parseJsonArray reads the array.
					outletDetail.put("created_at", getTime(outletDetail.getString("created_at")));
					outletDetail.put("updated_at", getTime(outletDetail.getString("updated_at")));

					JSONArray outletTranslationArray = outletDetail.getJSONArray("translations");
					if (outletTranslationArray != null && outletTranslationArray.length() > 0) {
						for (int j = 0; j < outletTranslationArray.length(); j++) {
							JSONObject outletTranslationDetail = outletTranslationArray .getJSONObject(j);
							outletTranslationDetail.put("created_at", outletDetail.getLong("created_at"));
							outletTranslationDetail.put("updated_at", outletDetail.getLong("updated_at"));
						}
					}
				}
			}
			final ArrayList<OutletModel> outletModels = OutletModel.parseJsonArray(outletArray, this, false);
			if (outletModels != null && outletModels.size() > 0) {
				for (OutletModel outletModel : outletModels) {
					outletModel.save(this);
				}
			}
			// Only top-level brands (parent id 0) are saved, but every brand goes into the map, so
			// items that point to a sub-brand still get its name.
			final JSONArray brandsArray = data.getJSONArray("brands");
			if (brandsArray != null && brandsArray.length() > 0) {
				for (ItemBrandModel itemBrandModel : ItemBrandModel.parseJsonArray(brandsArray)) {
					if (itemBrandModel.getParentId() == 0)
						itemBrandModel.save(this);
					brandsHashMap.put(itemBrandModel.getServerId(), itemBrandModel);
				}
			}
			final JSONArray items = data.getJSONArray("items");
			ShoppingItemHandler shoppingItemHandler = ShoppingItemHandler.getInstance(GalteniaPublicApplication.getContext());
			if (items != null && items.length() > 0) {
				for (int i = 0; i < items.length(); i++) {
					JSONObject object = items.getJSONObject(i);
					String id = object.getString("id");
					// An item is rebuilt only when it is new locally or the server's updated_at is
					// later. Example: a local lastUpdate of 1000 against a server value of 2000
					// rebuilds it, while equal values skip it.
					ShoppingItemModel shoppingItem = shoppingItemHandler.getShoppingItem(id);
					Boolean save = false;
					if(shoppingItem == null || shoppingItem.getLastUpdate() < getTime(object.getString("updated_at"))) save = true;
					if(save) {
						final ShoppingItemModel itemModel = new ShoppingItemModel();
						itemModel.setServerId(id);
						itemModel.setUserId(object.getString("user_id"));
						itemModel.setItemName(object.getString("item_name"));
						itemModel.setItemCategory(object.getInt("category_id"));
						// optString gives "" for a missing brand_id; the map lookup then finds
						// nothing and no brand is set.
						String brandId = object.optString("brand_id");
						if (brandId != null) {
							ItemBrandModel brandModel = brandsHashMap.get(brandId);
							if (brandModel != null) {
								// A sub-brand contributes only its name; the brand id is set only
								// for top-level brands.
								if (brandModel.getParentId() == 0) {
									itemModel.setItemBrandId(brandId);
									itemModel.setItemBrand(brandModel.getBrandName());
								} else {
									itemModel.setItemBrand(brandModel.getBrandName());
								}
							}
						}
						JSONArray imageArray = new JSONArray();
						String image = object.optString("photos");
						// "[]" means no photos, and the item then keeps no image list.
						if (image != null && !image.equals("[]")) {
							imageArray = new JSONArray(image);
						}
						if (imageArray.length() > 0) {
							// The server's photo list replaces the images. Only the first photo is
							// loaded and cached, in the background; when it completes, the item is
							// saved again with the cache path, which can happen after the bulk
							// save below.
							itemModel.clearImage();
							for (int j = 0; j < imageArray.length(); j++) {
								itemModel.addImage(imageArray.optString(j));
							}
							String url = imageArray.optString(0);
							imageLoader.loadImage(url, defaultOptions, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									File file = FileUtil.cacheFile(loadedImage, AppConstants.MY_SHOPPING_LIST_CACHE_FOLDER);
									itemModel.setCacheImage(file.getAbsolutePath());
									itemModel.save(GalteniaPublicApplication.getContext());

								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
						}
						itemModel.setCreatedDate(getTime(object.getString("created_at")));
						itemModel.setLastUpdate(getTime(object.getString("updated_at")));
						shoppingItemModels.put(id, itemModel);
					}
				}
			}
			// user_items are read only when at least one item was rebuilt, and each entry is
			// applied only to an item rebuilt in this pass.
			if(shoppingItemModels.size()>0) {
				final JSONArray userItems = data.getJSONArray("user_items");
				if (userItems != null && userItems.length() > 0) {
					for (int i = 0; i < userItems.length(); i++) {
						JSONObject object = userItems.getJSONObject(i);
						String itemId = object.getString("item_id");
						String personId = object.getString("person_id");
						ShoppingItemModel itemModel = shoppingItemModels.get(itemId);
						if (itemModel != null) {
							String recipientName = recipientNameHashMap.get(personId);
							StringBuilder recipientIds = new StringBuilder();
							StringBuilder recipientNames = new StringBuilder();
							// Names prefixed with "∀∀∀" carry predefined recipient ids separated by "Ξ"
							if(recipientName.startsWith("∀∀∀") && recipientName.length()>3){
								String[] recipientIdFromServer = recipientName.substring(3).split("Ξ");
								for (String id : recipientIdFromServer) {
									recipientIds.append(id);
									recipientIds.append(",");
									switch (id){
										case "1":
											recipientNames.append(getString(R.string.recipient_myself));
											recipientNames.append("|‡|");
											break;
										case "2":
											recipientNames.append(getString(R.string.recipient_mom));
											recipientNames.append("|‡|");
											break;
										case "3":
											recipientNames.append(getString(R.string.recipient_dad));
											recipientNames.append("|‡|");
											break;
										case "4":
											recipientNames.append(getString(R.string.recipient_him));
											recipientNames.append("|‡|");
											break;
										case "5":
											recipientNames.append(getString(R.string.recipient_her));
											recipientNames.append("|‡|");
											break;
										case "6":
											recipientNames.append(getString(R.string.recipient_elderly));
											recipientNames.append("|‡|");
											break;
										case "7":
											recipientNames.append(getString(R.string.recipient_kids));
											recipientNames.append("|‡|");
											break;
										case "8":
											recipientNames.append(getString(R.string.recipient_babies));
											recipientNames.append("|‡|");
											break;
										case "9":
											recipientNames.append(getString(R.string.recipient_colleague));
											recipientNames.append("|‡|");
											break;
										case "10":
											recipientNames.append(getString(R.string.recipient_others));
											recipientNames.append("|‡|");
											break;
								}

								}
								// Removes the trailing comma left by the loop.
								recipientIds = new StringBuilder(recipientIds.substring(0, recipientIds.length() - 1));
								String s= ""+recipientNames;
								// Removes the trailing 3-character "|‡|" separator; the length
								// check covers the case where no known id added a name.
								if (s.length() >= 3) {
									s=s.substring(0,s.length()-3);
								}
								itemModel.setRecipientById(recipientIds.toString());
								itemModel.addRecipientByTextFront(s);
							}else{
								// Plain names are added after any names already on the item.
								itemModel.addRecipientByTextBehind(recipientName);
							}
							JSONArray outletIdArray = new JSONArray();
							// Outlet ids are joined with commas, so [5,9] becomes "5,9", and an
							// empty list gives "".
							String outletIds = object.optString("recommend_outlets");
							if (outletIds != null && !outletIds.equals("[]")) {
								outletIdArray = new JSONArray(outletIds);
							}
							StringBuilder outletIdString = new StringBuilder();
							if (outletIdArray.length() > 0) {
								for (int j = 0; j < outletIdArray.length(); j++) {
									outletIdString.append(outletIdArray.optString(j));
									outletIdString.append(",");
								}
								outletIdString = new StringBuilder(outletIdString.substring(0, outletIdString.length() - 1));
							}
							itemModel.setOutletId(outletIdString.toString());
							itemModel.setStatus(object.getInt("status"));
							itemModel.setNotes(object.getString("notes"));
							itemModel.setQuantity(object.getInt("quantity"));
						}
					}
				}
				// Saves every rebuilt item, with or without matching user_items entries.
				Iterator<String> itemModelIterator = shoppingItemModels.keySet().iterator();
				while (itemModelIterator.hasNext()) {
					String id = itemModelIterator.next();
					ShoppingItemModel itemModel = shoppingItemModels.get(id);
					itemModel.save(this);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone, using a new formatter on
	 * each call. Unparseable text returns 0, which makes that value compare as older than any real
	 * timestamp.
	 */
	public long getTime(String time){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long val = 0;
		try {
			final Date date = formatter.parse(time);
			val = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return val;
	}
	/**
	 * Lets Util switch the password field between hidden and shown text to match the checkbox.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (compoundButton.getId() == R.id.btn_show_password) {
			Util.showPassword(edPassword, isChecked);
		}
	}

	/**
	 * GO submits the form like the Login button. Returning false leaves the event to the default
	 * handling as well.
	 */
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			validateForm();
		}
		return false;
	}

	/**
	 * Layout hooks read by the base class: this custom action bar layout.
	 */
	@Override
	protected int getActionBarLayout() {
		return R.layout.common_custom_action_bar_white_new;
	}

	/**
	 * The login screen layout that onCreate's findViewById calls depend on.
	 */
	@Override
	protected int getActivityLayout() {
		return R.layout.activity_login_screen;
	}

	/**
	 * 0 means no right menu content.
	 */
	@Override
	protected int getRightMenuContentView() {
		    return 0;
	}

	/**
	 * No right-side action bar button on this screen.
	 */
	@Override
	protected boolean hasRightButton() {
		return false;
	}
}
