/*
 * Shows the app's languages as a single-choice list, asks for confirmation when a different one is
 * tapped, then applies it and relaunches through the splash screen. setUpView fills a
 * LanguageAdapter behind a blank header view and marks the saved language. onItemClick stores the
 * picked code in the code field and opens the confirm dialog. On OK, a logged-in user's choice is
 * first posted to the change-language API, and the network callbacks then call
 * changeLanguage(code). A logged-out user's choice goes straight to changeLanguage. onResume
 * separately shows or hides the location banner from saved preferences.
 */
package com.galtenia.touregopublic.language.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.commons.activity.HasBackActivity;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkJsonRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.language.activity.adapter.LanguageAdapter;
import com.galtenia.touregopublic.login.activity.InstantSplashScreenActivity;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;

public class ChangeLanguageActivity extends HasBackActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Its adapter is wrapped in a HeaderViewListAdapter once the header is added, so click
	 * positions include the header row.
	 */
	private ListView lvLanguage;
	private LanguageAdapter languageAdapter;

	/**
	 * Language code waiting to be applied; the network callbacks read it after the request
	 * returns, so it must be set before requestChangeLanguage runs.
	 */
	private String code;
	/**
	 * Index of the saved language in the adapter list, or -1 when no item's code matches it.
	 */
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setUpView();

		// Logs a screen-open event with no parameters each time the activity is created.
		Bundle params = new Bundle();
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.logEvent("Change_Language_Screen", params);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//location show
		String currentloc = PrefUtil.getCurrentloc(getApplicationContext()) ;
		// The banner is filled only when a current location is saved; otherwise it is hidden.
		if (currentloc != null && !currentloc.equals("")) {

			String nearestLocation = PrefUtil.getNearLocation(getApplicationContext()) ;
			String countryName = PrefUtil.getCountryName(getApplicationContext()) ;
			String DialCode = PrefUtil.getCountryCode(getApplicationContext()) ;
			// A null value skips filling the banner but leaves it visible; it is hidden only when
			// all three values are empty strings.
			if (nearestLocation!=null && countryName!=null && DialCode!=null){
				setLocationName(nearestLocation, countryName, DialCode);
			}

			if ("".equals(nearestLocation)&&"".equals(countryName)&&"".equals(DialCode)){
				hideLocationName();
			}

		} else {

			hideLocationName();
		}

	}

	private void setUpView() {
		setTitleV2(R.string.menu_change_language);

		lvLanguage = (ListView) findViewById(R.id.lv_language);
		languageAdapter = new LanguageAdapter(this, Util.getLanguageList());
		// The blank header shifts each row's click position by one, which onItemClick undoes with
		// pos - 1.
		lvLanguage.addHeaderView(new View(this));
		lvLanguage.setAdapter(languageAdapter);

		// Marks the saved language as selected; with no saved language, nothing is checked and
		// position stays 0.
		if (!TextUtils.isEmpty(PrefUtil.getLocaleLanguage(this))) {
			position = languageAdapter.getIndexSelected(PrefUtil
					.getLocaleLanguage(this));
			code = PrefUtil.getLocaleLanguage(this);
			languageAdapter.setSelectedPosition(position);
			languageAdapter.notifyDataSetChanged();
		}

		lvLanguage.setOnItemClickListener(this);

		findViewById(R.id.btn_sub_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Finds the LanguageAdapter behind the list, whether or not it is wrapped by the header
	 * adapter, and confirms any change before applying it. Tapping the language already in use
	 * does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int pos,
			long id) {
		LanguageAdapter adapter = null;
		try {
			// With a header view, getAdapter returns the wrapper. If it is not a
			// HeaderViewListAdapter, the cast fails and the catch reads the adapter directly.
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) lvLanguage
					.getAdapter();

			if (headerAdapter == null) {
				adapter = new LanguageAdapter(ChangeLanguageActivity.this);
			} else {
				adapter = (LanguageAdapter) headerAdapter.getWrappedAdapter();
			}

		} catch (ClassCastException e) {
			adapter = (LanguageAdapter) lvLanguage.getAdapter();
			if (adapter == null) {
				adapter = new LanguageAdapter(ChangeLanguageActivity.this);
			}
		}
		final LanguageAdapter finalAdapter = adapter;

		// the list has a header view, so positions are shifted by one
		if (!finalAdapter.getItem(pos - 1).getCode()
				.equals(PrefUtil.getLocaleLanguage(this))) {
			// Example: tapping the third row (pos 3) selects list item 2.
			code = adapter.getItem(pos - 1).getCode();

			new DialogButton();
			// The radio selection moves only once OK is pressed, so Cancel leaves the old choice
			// checked.
			DialogButton okButton = DialogButton.newInstance(
					getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finalAdapter.setSelectedPosition(pos - 1);
							if (PrefUtil.isLogIn(ChangeLanguageActivity.this)) {
								requestChangeLanguage(code);
							} else {
								changeLanguage(code);
							}
						}
					});
			new DialogButton();
			// A null listener gives Cancel no action beyond what the dialog does by default.
			DialogButton cancelButton = DialogButton.newInstance(
					getString(R.string.cancel), null);
			showMessage(getString(R.string.menu_change_language),
					getString(R.string.alert_message_confirm_change_language),
					cancelButton, okButton);
		}

	}

	/**
	 * Tells the server the new language, sending only the part before an underscore, so "pt_BR"
	 * becomes "pt". The result handlers then apply the full code locally.
	 */
	private void requestChangeLanguage(String languageCode) {
		PrefUtil.getLocaleCode(this);

		if (languageCode.indexOf("_") != -1) {
			languageCode = languageCode.split("_")[0];
		}

		NetworkJsonRequest request = new NetworkJsonRequest(
				APIConstants.getApi(APIConstants.API_CHANGE_LANGUAGE_SETTING));

		request.post();
		request.addParam("language", languageCode);

		request.addHeader("USER-TOKEN", PrefUtil.getUserToken(this));

		// The loading message is dismissed by hideMessage in each network callback.
		showLoading();
		makeNetworkRequest(request);
	}

	/**
	 * Saves the code, applies it app-wide, closes this screen, and opens the splash screen so the
	 * UI is built again in the new language.
	 */
	private void changeLanguage(final String languageCode) {
		PrefUtil.setLocaleLanguage(getApplicationContext(), languageCode);
		Log.i("language", "changing language to " + languageCode);
		GalteniaPublicApplication.setApplicationLocale();

		finish();
		startActivity(ChangeLanguageActivity.this,
				InstantSplashScreenActivity.class);
	}

	/**
	 * Hides the message, then calls doRestart to restart the whole process.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			hideMessage();
			doRestart(ChangeLanguageActivity.this);
		}
	};

	/**
	 * Builds the package's launch intent and asks AlarmManager to fire it about 100 ms later, then
	 * ends the process with System.exit(0). A null context, package manager or launch intent, or
	 * any exception, leaves the app running.
	 */
	private void doRestart(Context c) {
		// check if the context is given
		if (c != null) {
			try {
				// fetch the packagemanager so we can get the default launch
				// activity
				PackageManager pm = c.getPackageManager();
				if (pm != null) {
					// create the intent with the default start activity for
					// your application
					Intent mStartActivity = pm
							.getLaunchIntentForPackage(c.getPackageName());
					if (mStartActivity != null) {
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// create a pending intent so the application is
						// restarted after System.exit(0) was called.
						// We use an AlarmManager to call this intent in 100ms
						int mPendingIntentId = 223344;
						PendingIntent mPendingIntent = PendingIntent
								.getActivity(c, mPendingIntentId,
										mStartActivity,
										PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager mgr = (AlarmManager) c
								.getSystemService(Context.ALARM_SERVICE);
						// RTC does not wake the device, so while it sleeps the relaunch waits
						// until it wakes.
						mgr.set(AlarmManager.RTC, System.currentTimeMillis()
								+ 100, mPendingIntent);
						// kill the application
						System.exit(0);
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Applies the language only when the response belongs to the change-language URL.
	 */
	@Override
	public void onNetworkResponseSuccess(NetworkJsonResponse response) {
		hideMessage();
		if (APIConstants.getApi(APIConstants.API_CHANGE_LANGUAGE_SETTING)
				.equalsIgnoreCase(response.getRequest().getUrl())) {
			changeLanguage(code);
		}

	}

	/**
	 * A failed change-language request still applies the language locally. Errors from other URLs
	 * go to the base handler.
	 */
	@Override
	public void onNetworkResponseError(NetworkJsonResponse response,
			RestClientException ex) {
		hideMessage();
		if (APIConstants.getApi(APIConstants.API_CHANGE_LANGUAGE_SETTING)
				.equalsIgnoreCase(response.getRequest().getUrl())) {
			changeLanguage(code);
		} else {
			super.onNetworkResponseError(response, ex);
		}
	}

	/**
	 * Even with no connection, the language is applied locally after the base class handles the
	 * error.
	 */
	@Override
	public void onNetworkConnectionError(VolleyError error) {
		hideMessage();
		super.onNetworkConnectionError(error);
		changeLanguage(code);
	}

	@Override
	protected int getActionBarLayout() {

		return R.layout.common_custom_action_bar_white;
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_change_language_v2;
	}

	@Override
	protected boolean hasLeftButton() {
		return false;
	}

	/**
	 * Turns on the location-name area that onResume fills or hides.
	 */
	@Override
	protected boolean hasLocationName(){
		return  true ;
	}

}
