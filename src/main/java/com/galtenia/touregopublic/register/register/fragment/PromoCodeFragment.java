/*
 * Lets a newly registered user enter a referral code, by typing or by scanning a QR code, checks
 * it with the server and then moves on to the add-card screen. Confirming sends two chained POST
 * requests: checkPromoCode calls the code-validation endpoint, and only a reply with code 0
 * triggers sendPromoCode on the referral endpoint. onNetworkResponseSuccess tells the two replies
 * apart by comparing the request URL with each endpoint, case-insensitively. Any campaigns
 * returned by the second call are saved locally before the welcome dialog. The skip button, an
 * empty coupon list and a parse failure all go straight to openNextPage.
 */
package com.galtenia.touregopublic.register.register.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.model.UserModel;
import com.galtenia.network.restclient.v2.exception.RestClientException;
import com.galtenia.network.restclient.v2.request.NetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.register.register.activity.ScanQRCodeActivity;
import com.galtenia.touregopublic.voucher.model.Campaign;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.AllCapTransformationMethod;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoCodeFragment extends CustomViewFragment implements OnClickListener {

	private ImageView scanReferralCode;
	/**
	 * Text field read by both request builders; the scan result is written into it.
	 */
	private EditText edtReferralCode;
	
	/**
	 * Starts as an empty model and is replaced from the KEY_USER argument when arguments exist;
	 * Bundle.getParcelable yields null if that key is absent.
	 */
	private UserModel user = new UserModel();

	private static final int PERMISSION_REQUEST = 1;
	/**
	 * Request code given to startActivityForResult and checked in onActivityResult, so only the
	 * scanner's result fills the field.
	 */
	public static final int SCAN_REFERRAL_QR_CODE = 500;

	@Override
	protected void setTitleName() {
		setTitleName(R.string.referral_code);
	}

	public static PromoCodeFragment newInstance() {
		return new PromoCodeFragment();
	}

	public static PromoCodeFragment newInstance(Bundle bundle) {
		PromoCodeFragment fr = new PromoCodeFragment();
		fr.setArguments(bundle);
		return fr;
	}

	@Override
	public void onResume() {
		super.onResume();		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the soft keyboard once the view is gone, so it does not stay open over the next
		// screen.
		activityHelper.hideKeyboard();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getContentView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		
		if (getArguments() != null) {
			user = getArguments().getParcelable("KEY_USER");
		}
		
		final View view = inflater.inflate(R.layout.fragment_register_promo,
				container, false);

		Util.setLogoImageSize(mActivity,
				(ImageView) view.findViewById(R.id.image_logo));

		// Prevent user enter not capitalize text.
		edtReferralCode = (EditText) view.findViewById(R.id.edt_referral_code);
		// A transformation method only changes how the text is displayed, not the stored text, so
		// the request builders upper-case the value again before sending.
		edtReferralCode.setTransformationMethod(new AllCapTransformationMethod());
		
		scanReferralCode = (ImageView) view.findViewById(R.id.scan_referral_code);
		// Opens the scanner for a result; the scanned code arrives in onActivityResult under
		// SCAN_REFERRAL_QR_CODE.
		scanReferralCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), ScanQRCodeActivity.class);
				startActivityForResult(i, SCAN_REFERRAL_QR_CODE);
			}
		});


		// Both buttons are handled by this fragment's onClick, which tells them apart by view id.
		view.findViewById(R.id.tv_confirm).setOnClickListener(this);
		view.findViewById(R.id.btn_skip).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_skip:
			openNextPage();
			break;
		case R.id.tv_confirm:
			Util.hideSoftKeyboard(getContext(), scanReferralCode);
            // The text is trimmed first, so a field holding only spaces, such as "   ", counts as
            // empty and shows the error dialog instead of a request.
            if (edtReferralCode.getText().toString().trim().length() > 0) {
                checkPromoCode();
            } else {
                showMessage(getString(R.string.dialog_title_error),
                        getString(R.string.alert_field_empty_value_enter_promotional_code),
                        DialogButton.newInstance(getString(R.string.ok),null));
            }
			break;
		}
	}

	private void checkPromoCode() {
        // The stored user token goes in the USER-TOKEN header of the request.
        String user_token = PrefUtil.getUserToken(getActivity());
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends the code upper-cased and trimmed, so " ab12 " is sent as "AB12" whatever case the
        // user typed.
        params.put("referral_code",edtReferralCode.getText().toString().toUpperCase().trim());
        // The URL built here is what onNetworkResponseSuccess compares against to route the reply
        // back to the first step.
        NetworkRequest request = GalteniaNetworkRequest.getInstance()
                .requestNetworkPost(APIConstants.getApi(
                        APIConstants.API_VALIDATE_REF_CODE), params);
        request.addHeader("USER-TOKEN",user_token);
        makeNetworkRequest(request);
        // The loading indicator is shown after dispatch and is hidden by hideMessage in each of
        // the network callbacks.
        showLoading(getString(R.string.loading));
    }


	/**
	 * Second step, reached only after the validation endpoint answered with code 0. It sends the
	 * same body and header to the referral endpoint, whose reply carries the coupon list.
	 */
	private void sendPromoCode() {
        String user_token = PrefUtil.getUserToken(getActivity());
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("referral_code",edtReferralCode.getText().toString().toUpperCase().trim());
        NetworkRequest request = GalteniaNetworkRequest.getInstance()
                .requestNetworkPost(APIConstants.getApi(
                        APIConstants.API_VALIDATE_REFERRAL), params);
        request.addHeader("USER-TOKEN",user_token);
        makeNetworkRequest(request);
        showLoading(getString(R.string.loading));
    }

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a scanner result that finished with RESULT_OK is handled; a cancelled scan leaves
		// the field as it was.
		if (requestCode == SCAN_REFERRAL_QR_CODE && resultCode == getActivity().RESULT_OK) {
			String refCodefromQRcode = data.getStringExtra(ScanQRCodeActivity.QRCODE);
			Log.i("referral_code",
					"scan order code " + refCodefromQRcode);
			
            // Fills the field only when the scan is one or more ASCII letters or digits: "AB12" is
            // copied in, while "AB-12" or an empty string leaves the field unchanged.
            if (refCodefromQRcode.matches("[A-Za-z0-9]+")) {
                edtReferralCode.setText(refCodefromQRcode);
            }
		}
	}

	@Override
	public void onNetworkResponseSuccess(NetworkJsonResponse response) {
        // Dismisses the loading indicator before deciding what to show next.
        hideMessage();
        if (APIConstants.getApi(APIConstants.API_VALIDATE_REF_CODE)
				.equalsIgnoreCase(response.getRequest().getUrl())) {
            // Code 0 from the validation step chains straight into the referral request; any other
            // code shows the server's message and stays on this screen.
            if (response.getCode() == 0) {
                sendPromoCode();
            } else {
                showMessage(getString(R.string.dialog_title_error), response.getMessage(),
                        DialogButton.newInstance(
                                getString(R.string.ok), null));
            }
        } else if (APIConstants.getApi(APIConstants.API_VALIDATE_REFERRAL)
                .equalsIgnoreCase(response.getRequest().getUrl())) {
            if (response.getCode() == 0) {
                try {
                    final JSONObject jsonObjectData = response.getJsonObjectData();

                    // A success reply without a data object still counts as done and moves on
                    // without saving anything.
                    if (jsonObjectData == null) {
                        openNextPage();
                        return;
                    }

                    // org.json's getJSONArray throws JSONException when coupon_list is missing or
                    // is not an array; the catch below then moves on to the next page. An empty
                    // list moves on at once.
                    final JSONArray jsonArrayCouponList = jsonObjectData.getJSONArray("coupon_list");
                    if (jsonArrayCouponList == null || jsonArrayCouponList.length() <= 0) {
                        openNextPage();
                        return;
                    }

                    // TypeToken gives Gson the Campaign type for each entry in the loop.
                    Type typeOfCampaign = new TypeToken<Campaign>() {
                    }.getType();
                    JSONObject jsonObj;

                    // Each coupon object is turned back into a JSON string, parsed into a Campaign
                    // and saved with the application context before the dialog appears.
                    for (int i = 0; i < jsonArrayCouponList.length(); i++) {
                        jsonObj = (JSONObject) jsonArrayCouponList.get(i);

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.serializeNulls();
                        Gson gson;
                        gson = gsonBuilder.create();
                        Campaign campaign = gson.fromJson(jsonObj.toString(), typeOfCampaign);
                        campaign.save(GalteniaPublicApplication.getContext());
                    }

                    // Here the next page opens only when the user taps OK on the welcome dialog,
                    // not right away.
                    showMessage(getString(R.string.title_welcome), getString(R.string.get_your_voucher),
                            DialogButton.newInstance(getString(R.string.ok), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openNextPage();
                                }
                            }));
                } catch (JSONException e) {
                    // A malformed reply is logged and the flow still moves on, so a parse error
                    // never leaves the user stuck on this screen.
                    e.printStackTrace();
                    openNextPage();
                }
            } else {
                // A non-zero code from the referral step shows the server's message, and the user
                // stays here to retry or skip.
                showMessage(getString(R.string.dialog_title_error), response.getMessage(),
                        DialogButton.newInstance(
                                getString(R.string.ok), null));
            }
        }
	}

	@Override
	public void onNetworkConnectionError(VolleyError error) {
		// Restores the content view and clears the loading indicator before showing the connection
		// error.
		showContent();
		// Connection error
		hideMessage();
		showMessage(getString(R.string.dialog_title_error),
				getString(R.string.error_connection),
				DialogButton.newInstance(
						getString(R.string.ok), null));
	}

	@Override
	public void onNetworkResponseError(final NetworkJsonResponse response,
			final RestClientException error) {
		// Hide loading
		hideMessage();
		// Shows the message carried in the server's error reply.
		showError(response.getMessage(), null);
	}

	/**
	 * Builds the arguments for the add-card screen, finishes the hosting activity and then asks it
	 * to open that screen.
	 */
	private void openNextPage() {
		// Carries the hosting activity's fromMCO extra forward, defaulting to false when the
		// intent has no extras.
		Boolean isFromMco = false;
		if (getActivity().getIntent().getExtras() != null) {
			isFromMco = getActivity().getIntent().getBooleanExtra("fromMCO",
					false);
		}

		Bundle data = new Bundle();
		// Marks the add-card screen as opened from registration rather than from the profile.
		data.putBoolean("isFromProfile", false);
		data.putBoolean("fromMCO", isFromMco);
	
		((BaseFragmentActivity) mActivity).finish();
		((BaseFragmentActivity) mActivity).openAddCardScreen(data);
	}

	@Override
	protected boolean hasHeader() {
		return true;
	}

	/**
	 * White action bar header with neither side button, as the two methods below return false.
	 */
	@Override
	protected int getLayoutHeaderResId() {
		return R.layout.common_custom_action_bar_fragment_white;
	}

	@Override
	protected boolean hasRightButton() {
		return false;
	}

	@Override
	protected boolean hasLeftButton() {
		return false;
	}
}
