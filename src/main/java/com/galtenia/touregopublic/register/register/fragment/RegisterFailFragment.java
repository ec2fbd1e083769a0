/*
 * Shows why a registration was rejected and offers a way to contact support. newInstance stores
 * the error code in the arguments; getContentView picks the passport or age message from it and
 * wires the contact button to open the contact-us screen.
 */
package com.galtenia.touregopublic.register.register.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.help.fragment.HelpContactUsFragment;

public class RegisterFailFragment extends CustomViewFragment implements OnClickListener {
	
	/**
	 * Error codes accepted by newInstance.
	 */
	public static final int ERROR_CODE_PASSPORT = 1;
	public static final int ERROR_CODE_AGE = 2;
	
	private TextView txtMessage;
	
	public static RegisterFailFragment newInstance(int errorCode) {
		RegisterFailFragment fragment = new RegisterFailFragment();
		
		// Capacity of one, since the bundle holds only the error code.
		Bundle bundle = new Bundle(1);
		bundle.putInt("EXTRA_REGISTER_FAIL_CODE", errorCode);
		fragment.setArguments(bundle);
		
		return fragment;
	}

	@Override
	public View getContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_register_fail, container, false);
		txtMessage = (TextView) view.findViewById(R.id.txt_message);
		
		if (getArguments() != null) {
			// A missing code defaults to the passport message. Any code other than
			// ERROR_CODE_PASSPORT, including an unknown value such as 3, shows the age message.
			int errorCode = getArguments().getInt("EXTRA_REGISTER_FAIL_CODE", ERROR_CODE_PASSPORT) ;
			if (errorCode == ERROR_CODE_PASSPORT) {
				txtMessage.setText(R.string.register_fail_message_passport);
			}else {
				txtMessage.setText(R.string.register_fail_message_age);
			}
		}
		
		view.findViewById(R.id.btn_contact_us).setOnClickListener(this);
			
		return view;
	}

	@Override
	protected void setTitleName() {
		setTitleName(R.string.register);
	}

	@Override
	protected boolean hasHeader() {
		return true;
	}

	@Override
	protected boolean hasRightButton() {
		return false;
	}

	@Override
	protected int getLayoutHeaderResId() {
		return R.layout.common_custom_action_bar_fragment_white;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contact_us:
			HelpContactUsFragment contactUsFr = HelpContactUsFragment.newInstance(mActivity);
			Bundle bundle = new Bundle();
			// Opens the contact screen with KEY_HAS_MENU set to false, added through the hosting
			// activity.
			bundle.putBoolean("KEY_HAS_MENU", false);
			contactUsFr.setArguments(bundle);
			((BaseFragmentActivity) mActivity).addSupportFragment(contactUsFr,
					true);
			break;
		}
		
	}
}
