/*
 * Registration step that checks the entered passport number as a username with the server before
 * going on. The next button posts that number to the username check endpoint. Each response is
 * routed by comparing its request URL with that endpoint, and anything else is passed to the
 * parent class. A code 0 reply stores the nickname and native name, then either goes to the next
 * step or, if the stored passport expiry is past, asks the user to pick a new expiry date or leave
 * by clearing the back stack.
 */
package com.galtenia.touregopublic.login.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.DatePickerDialog;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.DateUtil;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.Calendar;
import java.util.HashMap;

public class PassportInformationFragment2 extends PassportInformationFragment {

	/**
	 * The return type is the parent class, but the object built is this subclass, so its
	 * overridden click and network handlers are the ones that run.
	 */
	public static PassportInformationFragment newInstance(Bundle args) {
		PassportInformationFragment2 fragment = new PassportInformationFragment2();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// Only the next button is handled, and super is not called, so any other click routed here
		// does nothing.
		switch(v.getId()){
		case R.id.btn_next:
			checkValidUsername();
			break;
		}
	}

	private void checkValidUsername() {
		HashMap<String, Object> params = new HashMap<>();
		Log.i("register", "username " + user.getPassportProfile().getPassportNumber());

		// The passport number is sent as the username; the loading indicator is shown after the
		// request is queued.
		params.put("username", user.getPassportProfile().getPassportNumber());
		makeNetworkRequest(GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_CHECK_USER_NAME2), params));
		showLoading(getString(R.string.loading));
	}


	@Override
	public void onNetworkResponseSuccess(NetworkJsonResponse jsonResponse) {
		hideMessage();
		// The URL match is case-insensitive and decides whether this is the username check reply
		// or some other request inherited from the parent.
		if(APIConstants.getApi(APIConstants.API_CHECK_USER_NAME2).equalsIgnoreCase(jsonResponse.getRequest().getUrl())) {
			// Code 0 means the check passed; any other code in a success reply shows the server's
			// message with a plain OK button.
			if (jsonResponse.getCode() == 0) {
				user.setNickname(user.getPassportProfile().getPassportNumber());
				String name = edtNativename.getText().toString().trim();
				user.getPassportProfile().setChineseName(name);
				// if the passport has expired, ask for a new expiry date before moving on; otherwise move to the next step
				boolean isPastDate = DateUtil.isPastDate(user.getPassportProfile().getMyPassportExpiry());
				if(isPastDate) {
					new DialogButton();
					DialogButton button1 = DialogButton.newInstance(getString(R.string.yes), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Resetting to today means the icon's picker opens on today's date
							// until the first picker sets a date.
							expireDate = Calendar.getInstance();
							DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
									new DatePickerDialog.OnDateSetListener() {
										@Override
										public void onDateSet(int year, int month, int dayOfMonth) {
											Calendar mExpiryDate = Calendar.getInstance();
											mExpiryDate.set(Calendar.YEAR, year);
											mExpiryDate.set(Calendar.MONTH, month);
											mExpiryDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

											expireDate = mExpiryDate;
											user.getPassportProfile().setMyPassportExpiry(mExpiryDate.getTime());
											tvExpirydate.setText(DateUtil.convertDateToString("yyyy-MM-dd", mExpiryDate.getTime()));
										}
									});

							// One second before now keeps today selectable while blocking any
							// earlier day.
							datePickerDialog.setMinDate(System.currentTimeMillis() - 1000);
							datePickerDialog.show();
							// After the first picker, the calendar icon is revealed so the user
							// can reopen a picker seeded with the last chosen date held in
							// expireDate.
							imvExpiryDate.setVisibility(View.VISIBLE);
							imvExpiryDate.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
											new DatePickerDialog.OnDateSetListener() {
												@Override
												public void onDateSet(int year, int month, int dayOfMonth) {
													Calendar mExpiryDate = Calendar.getInstance();
													mExpiryDate.set(Calendar.YEAR, year);
													mExpiryDate.set(Calendar.MONTH, month);
													mExpiryDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

													expireDate = mExpiryDate;
													user.getPassportProfile().setMyPassportExpiry(mExpiryDate.getTime());
													tvExpirydate.setText(DateUtil.convertDateToString("yyyy-MM-dd", mExpiryDate.getTime()));
												}
											},
											expireDate.get(Calendar.YEAR), expireDate.get(Calendar.MONTH), expireDate.get(Calendar.DAY_OF_MONTH));

									datePickerDialog.setMinDate(System.currentTimeMillis() - 1000);
									datePickerDialog.show();
								}
							});
						}
					});
					DialogButton button2 = DialogButton.newInstance(getString(R.string.no), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// A null name with POP_BACK_STACK_INCLUSIVE pops every back stack
							// entry, so declining abandons the whole flow.
							mActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						}
					});

					// The message shows the original expiry as yyyy-MM-dd; the "no" button is
					// passed before the "yes" button.
					showMessage(getString(R.string.dialog_title_error), String.format(getString(R.string.error_passport_expired_extension), DateUtil.convertDateToString("yyyy-MM-dd", user.getPassportProfile().getOriginalPassportExpiry())), button2, button1);
				}
				else{
					moveNextStep();
				}
			} else {
				DialogButton button1 = DialogButton.newInstance(getString(R.string.ok), null);
				showMessage(getString(R.string.dialog_title_error), jsonResponse.getMessage(), button1);
			}
		}
		else {
			super.onNetworkResponseSuccess(jsonResponse);
		}

	}

	@Override
	public void onNetworkConnectionError(VolleyError error) {
		// A connection failure shows a generic error whichever request it came from.
		hideMessage();
		showError(getString(R.string.error_connection), null);

	}
	@Override
	public void onNetworkResponseError(NetworkJsonResponse jsonResponse, RestClientException ex) {
		hideMessage();
		if(APIConstants.getApi(APIConstants.API_CHECK_USER_NAME2).equalsIgnoreCase(jsonResponse.getRequest().getUrl())) {
			// Code 1003 on the username check means the passport is already registered.
			if (jsonResponse.getCode() == 1003) {
				// Passport exist
				DialogButton button1 = DialogButton.newInstance(getString(R.string.ok), null);
				showMessage(getString(R.string.dialog_title_error), getString(R.string.registration_passport_already_exist), button1 );

			} else {
				showError(jsonResponse.getMessage(), null);
			}
		}
		else if(jsonResponse.getCode() == 1008) {
			DialogButton button1 = DialogButton.newInstance(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

					navigationController.openLoginPage(false);
				}
			});
			showError(jsonResponse.getMessage(), button1);

		}
		else
			super.onNetworkResponseError(jsonResponse, ex);
	}

}
