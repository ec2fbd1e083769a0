package com.galtenia.commons.activity;

import com.galtenia.apps.activity.BaseFragmentActivity;

/**
 * Will show no header bar
 */
public class NoActionBarActivity extends BaseFragmentActivity {

	/**
	 * It will return with {@code 0} to provide no action bar
	 */
	@Override
	protected int getActionBarLayout() {
		// Zero is the value setCustomActionBar treats as "hide the bar".
		return 0;
	}

}
