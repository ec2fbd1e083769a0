/*
 * Final registration screen: it shows the new account's nickname and password and a QR code built
 * from the user's QR content, then stores the user locally. getContentView does all the setup. It
 * records in errorLoggin whether the local save failed, and onClick reads that flag to either show
 * an error or forward the user and the fromMCO flag to the promo code step. The logged-in
 * preference and stored user id are set only when the save returns a URI.
 */
package com.galtenia.touregopublic.register.register.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.model.UserModel;
import com.galtenia.galtenia.R;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.ImageUtil;
import com.galtenia.utils.PrefUtil;
import com.galtenia.utils.QRCodeGenerator;

public class RegisterCompleteFragment extends CustomViewFragment implements OnClickListener {

    private UserModel user;
    /**
     * Set in getContentView: true when user.save returned no URI. It blocks the Enter button from
     * moving on.
     */
    private boolean errorLoggin = false;
    /**
     * Read from the arguments and passed on unchanged to the promo code step.
     */
    private boolean fromMCO;

    private ImageView imgQrc;

    public static RegisterCompleteFragment newInstance(Bundle bundle) {
        RegisterCompleteFragment fr = new RegisterCompleteFragment();
        fr.setArguments(bundle);
        return fr;
    }

    @Override
	protected void setTitleName() {
		setTitleName(R.string.register);
	}

	@Override
	public View getContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_register_complete2, container, false);
		
		Bitmap qrcodeBitmap = null;
		if (getArguments() != null) {
			user = getArguments().getParcelable("KEY_USER");
            fromMCO = getArguments().getBoolean("fromMCO");

            // The QR side is half the screen width, so 1080 px gives 540 px; resizeViewFitScreen
            // uses the same factor so the view matches the bitmap.
            double factor = 0.5;
            double screenWidth = PrefUtil.getScreenWidth(mActivity);
            double qrSize = factor * screenWidth;
            // The QR content is Base64-encoded with NO_WRAP so the encoded string has no line
            // breaks before it goes into the QR code.
            String content = Base64.encodeToString(user.getPassportProfile().getUserQRcodeContent().getBytes(), Base64.NO_WRAP);

            qrcodeBitmap = QRCodeGenerator.getInstance()
                    .generateQRFromString(content, (int)qrSize);

            TextView tvLoginNameVal =  (TextView) view.findViewById(R.id.galteniaIDValue);
            tvLoginNameVal.setText(user.getPassportProfile().getNickname());

            TextView tvPasswordVal =  (TextView) view.findViewById(R.id.passwordValue);
            // The password the account was registered with, passed in by the registration step.
            tvPasswordVal.setText(getArguments().getString("PASSWORD"));

            // The last path segment of the returned URI becomes the stored user id, so a URI
            // ending in "/42" stores "42".
            Uri uri = user.save(mActivity);

            if (uri != null) {
                String insertedId = uri.getLastPathSegment();
                PrefUtil.setUserId(mActivity, insertedId);
                PrefUtil.setIsLogIn(mActivity, true);
                errorLoggin = false;
            } else {
                errorLoggin = true;
            }
		}
		
		imgQrc = (ImageView) view.findViewById(R.id.img_qrc);

		// The bitmap stays null when the fragment has no arguments, and the image view is then
		// left empty.
		if(qrcodeBitmap != null) {
			imgQrc.setImageBitmap(qrcodeBitmap);
		}

        view.findViewById(R.id.btn_enter).setOnClickListener(this);

        // Must run after imgQrc is assigned above, because it resizes that view.
        resizeViewFitScreen();

        Bundle params = new Bundle();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getActivity());
        // Logs the success-screen event, with no parameters, each time the view is created.
        analytics.logEvent("Registration_Success_Screen", params);

		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_enter:
            // On a failed local save the dialog's OK only closes the dialog, so the user cannot
            // continue past this screen.
            if (errorLoggin) {
                showError(getString(R.string.error_login_account),
                        DialogButton.newInstance(
                                getString(R.string.ok),
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hideMessage();
                                    }
                                }));
                break;
            }
            Bundle data = new Bundle();
            data.putBoolean("fromMCO", fromMCO);
            // PromoCodeFragment reads this KEY_USER argument when it builds its view.
            data.putParcelable("KEY_USER", user);
            navigationController.openPromoCodeFragment(data);
			break;
		}
	}
	
	private void resizeViewFitScreen() {
		int screenWidth = PrefUtil.getScreenWidth(mActivity);
		double factor = 0.5;
		// Skips resizing when the stored screen width is 0, which would otherwise give a
		// zero-sized view.
		if (screenWidth != 0) {
			double qrSize = factor * screenWidth;
			ImageUtil.resizeSquaredView(imgQrc, (int)qrSize);
		}
	}
	
	/**
	 * Unlike onClick, this opens the homepage even after a failed save, once the user dismisses
	 * the error.
	 */
	private void moveNextStep() {
		if (errorLoggin) {
			showError(getString(R.string.error_login_account),
					DialogButton.newInstance(
							getString(R.string.ok),
							new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideMessage();
                                    openHomepage();
                                }
                            }));

		} else {
			openHomepage();
		}
		
	}

    private void openHomepage() {
        // Sets the logged-in flag unconditionally, even when the earlier save failed.
        PrefUtil.setIsLogIn(mActivity, true);
        Boolean isfromPartner = false;
        if (getActivity().getIntent().getExtras() != null) {
            isfromPartner = getActivity().getIntent().getBooleanExtra("fromPartner", false);
        }
        // When the activity was started with fromPartner true, it returns RESULT_CANCELED to its
        // caller and finishes instead of opening the home page.
        if (!isfromPartner) {
            ((BaseFragmentActivity) mActivity).openHomePage();
        } else {
            Intent result = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, result);
            getActivity().finish();
        }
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
	protected boolean hasRightButton() {
		return false;
	}

	@Override
	protected boolean hasLeftButton() {
		return false;
	}
}
