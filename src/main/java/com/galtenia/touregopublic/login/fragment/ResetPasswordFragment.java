/*
 * Screen for setting a new password with a verification code, checked by Saripaar annotations
 * before a reset request is posted. Each edit of the password starts a background zxcvbn
 * measurement. It forces the score to 0 when the regex rules fail and posts the result to the main
 * thread, where it sets a 0–4 progress bar, its color and a label. Validation runs from the reset
 * button or the keyboard's Go action on the confirm field. On success the code, password and the
 * username from the arguments are posted, and the reply is shown with an OK that opens the home
 * page. On failure only the first error is shown.
 */
package com.galtenia.touregopublic.login.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Order;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Pattern;
import com.nulabinc.zxcvbn.Strength;
import com.nulabinc.zxcvbn.Zxcvbn;
import com.galtenia.commons.fragment.CustomFragmentWhiteHeader;
import com.galtenia.network.restclient.v2.request.NetworkRequest;
import com.galtenia.network.restclient.v2.response.NetworkJsonResponse;
import com.galtenia.galtenia.R;
import com.galtenia.storage.constant.AppConstants;
import com.galtenia.ui.dialog.DialogButton;
import com.galtenia.utils.Util;
import com.galtenia.utils.services.APIConstants;
import com.galtenia.utils.services.GalteniaNetworkRequest;

import java.util.List;
import java.util.Locale;

/**
 * Set a new password
 */
public class ResetPasswordFragment extends CustomFragmentWhiteHeader implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Validator.ValidationListener, TextView.OnEditorActionListener {

	/**
	 * Fragment.instantiate creates the fragment by class name and attaches args, which onCreate
	 * reads for the username.
	 */
	public static ResetPasswordFragment newInstance(Context context, Bundle args) {
		return (ResetPasswordFragment) Fragment.instantiate(context, ResetPasswordFragment.class.getName(), args);
	}

	/**
	 * Bound to the main looper so the strength results computed in the background task can update
	 * views on the UI thread.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());
	/**
	 * One measuring instance is shared by every strength task.
	 */
	private static final Zxcvbn ZXCVBN = new Zxcvbn();

	@NotEmpty(messageResId = R.string.alert_field_empty_value)
	@Order(0)
	private EditText edCode;
	@NotEmpty(messageResId = R.string.alert_field_empty_value, sequence = 1)
	@Password(min = AppConstants.Limit.PASSWORD_CHARACTER_MIN, sequence = 2, messageResId = R.string.password_validation_fail)
	@Pattern(regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,}$", sequence = 3, messageResId = R.string.password_validation_fail)
	@Order(1)
	private EditText edPwd;

	/**
	 * Duplicates the regex on edPwd so the strength meter applies the same rule; the two must be
	 * changed together.
	 */
	private final String passwordRules = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,}$";
	@NotEmpty(messageResId = R.string.alert_field_empty_value, sequence = 1)
	@ConfirmPassword(sequence = 2, messageResId = R.string.forgot_pwd_not_match_confirm_password)
	@Order(2)
	private EditText edConfirmPwd;

	private TextView tvReset, passwordStrength;
	private ProgressBar progressBar;

	private Validator validator;

	private String username;

	private boolean isContactEmail;

	private String contact;

	/**
	 * Runs the strength measurement off the UI thread; params[0] is the full current password
	 * text.
	 */
	private class PasswordMeasureTask extends AsyncTask<String, Void, Void> {

		private final ProgressBar progressBar;

		public PasswordMeasureTask(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		protected Void doInBackground(String... params) {
			final Strength strength = ZXCVBN.measure(params[0]);

			// If any rule of whatever missing, the strength score should be for each reason 0 instead of the
			// strength score calculated
			if (!java.util.regex.Pattern.matches(passwordRules, params[0])) {
				strength.setScore(0);
			}

			// doInBackground runs off the main thread, so the view updates are posted to the
			// main-looper handler.
			HANDLER.post(new Runnable() {

				@Override
				public void run() {
					int score = strength.getScore();
					Log.d(PasswordMeasureTask.class.getName(), "score: " + score);
					progressBar.setProgress(score);
					// zxcvbn scores run from 0 to 4, matching the progress bar's max of 4 and
					// these five cases.
					switch (score) {
					case 0:
						// Score 0, whether too weak or forced by the rule check, shows no label
						// and a gray bar.
						passwordStrength.setText("");
						progressBar.getProgressDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
						break;
					case 1:
						passwordStrength.setText(R.string.password_strength1);
						progressBar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
						break;
					case 2:
						passwordStrength.setText(R.string.password_strength2);
						progressBar.getProgressDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
						break;
					case 3:
						passwordStrength.setText(R.string.password_strength3);
						progressBar.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
						break;
					case 4:
						passwordStrength.setText(R.string.password_strength4);
						progressBar.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);
						break;
					}
				}
			});

			return null;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A new task measures the whole text after every change, including when the field is
			// cleared.
			new PasswordMeasureTask(progressBar).execute(s.toString());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		validator = new Validator(this);
		validator.setValidationListener(this);
		// IMMEDIATE mode stops at the first failing rule, so onValidationFailed gets the first
		// failure in field order.
		validator.setValidationMode(Validator.Mode.IMMEDIATE);

		Bundle args = getArguments();
		// Without arguments the username stays null and is sent that way in the reset request.
		if(args != null) {
			username = args.getString("username");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Focus on the code field is requested a second after the view is created.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				edCode.requestFocus();
			}
		}, 1000);
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);

		Util.setLogoImageSize(mActivity, (ImageView)rootView.findViewById(R.id.image_logo));
		edCode = (EditText)rootView.findViewById(R.id.ed_code);
		edPwd = (EditText)rootView.findViewById(R.id.ed_login_pwd);
		edConfirmPwd = (EditText)rootView.findViewById(R.id.ed_login_confirm_pwd);
		// Only the confirm field listens for editor actions, so Go on the keyboard submits from
		// there.
		edConfirmPwd.setOnEditorActionListener(this);

		tvReset = (TextView)rootView.findViewById(R.id.tv_reset_pwd);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_register);
		// The bar ranges over the zxcvbn scores 0–4 and starts empty.
		progressBar.setMax(4);
		progressBar.setProgress(0);
		passwordStrength = (TextView) rootView.findViewById(R.id.password_strength_text);

		edPwd.addTextChangedListener(textWatcher);
		tvReset.setOnClickListener(this);

		// Both show-password checkboxes share one listener and are told apart by view id.
		CheckBox ckShowPwd = (CheckBox)rootView.findViewById(R.id.btn_show_password);
		ckShowPwd.setOnCheckedChangeListener(this);
		ckShowPwd = (CheckBox)rootView.findViewById(R.id.btn_show_password_confirm);
		ckShowPwd.setOnCheckedChangeListener(this);

		return rootView;
	}

	@Override
	protected void setTitleName() {
		setTitleName(R.string.reset_password);
	}

	@Override
	protected boolean hasRightButton() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reset_pwd:
			validator.validate();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.btn_show_password:
			Util.showPassword(edPwd, isChecked);
			break;
		case R.id.btn_show_password_confirm:
			Util.showPassword(edConfirmPwd, isChecked);

			break;
		}
	}

	@Override
	public void onNetworkResponseSuccess(NetworkJsonResponse jsonResponse) {
		// Any success reply is treated as a completed reset; no code is checked before showing the
		// message and home page button.
		hideMessage();
		showContent();
		DialogButton button = DialogButton.newInstance(getString(R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigationController.openHomePage();
			}
		});
		showMessage(null, jsonResponse.getMessage(), button);
	}

	@Override
	public void onValidationSucceeded() {
		// The verify code and password are sent as typed, without trimming.
		NetworkRequest request = GalteniaNetworkRequest.getInstance().requestNetworkPost(APIConstants.getApi(APIConstants.API_RESET_PASSWORD));
		request.addParam("verify_code", edCode.getText().toString());
		request.addParam("password", edPwd.getText().toString());
		request.addParam("username", username);
		makeNetworkRequest(request);

		showLoading(null);
	}

	@Override
	public void onValidationFailed(List<ValidationError> errors) {
		// Only the first error is reported; Saripaar calls this method only when there is at least
		// one error.
		ValidationError error = errors.get(0);

		if(error.getView() instanceof EditText) {
			final EditText editText = (EditText)error.getView();
			// The field's hint, lowercased in the US locale, is inserted into the rule's message
			// so it names the field.
			String hint = editText.getHint().toString().toLowerCase(Locale.US);
			String failedMsg = String.format(error.getFailedRules().get(0).getMessage(mActivity), hint);
			DialogButton button = DialogButton.newInstance(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing the error puts the keyboard back on the field that failed.
					activityHelper.showKeyboard(editText);
				}
			});

			showError(failedMsg, button);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// for the go button from keyboard
		if (actionId == EditorInfo.IME_ACTION_GO) {
			validator.validate();
		}
		// Returning false leaves the keyboard's own handling of the action in place.
		return false;
	}

}
