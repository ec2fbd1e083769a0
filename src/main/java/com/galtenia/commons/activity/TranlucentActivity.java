package com.galtenia.commons.activity;

import android.os.Bundle;

import com.galtenia.galtenia.R;

public abstract class TranlucentActivity extends AbstractFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//get defined background resource
		int windowBackgroundResId = getWindowBackgroundResource();

		//common activity's background resource
		if (windowBackgroundResId > 0) {
			// Values of 0 or less leave the theme's window background in place.
			getWindow().setBackgroundDrawableResource(windowBackgroundResId);
		}
	}

	/**
	 * return windows background resource id
	 *
	 * @return windows background resource id, or a value of {@code 0} or less if not required
	 */
	protected int getWindowBackgroundResource() {
		// Shared default; override to use another drawable, or return 0 for none.
		return R.drawable.common_background;
	}
}
