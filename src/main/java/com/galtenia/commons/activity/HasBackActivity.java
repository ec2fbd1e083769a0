package com.galtenia.commons.activity;

import android.view.View;

import com.galtenia.apps.activity.BaseFragmentActivity;

/**
 * Will show header bar with center bar and right bar and left bar has back button
 */
public class HasBackActivity extends BaseFragmentActivity {

	/**
	 * It will return with layout id, in which the widget will be
	 */
	@Override
	protected int getActionBarLayout() {

		// Keeps the inherited action bar layout.
		return super.getActionBarLayout();
	}

	/**
	 * Method invoked when the left navigation button is clicked
	 *
	 * @param button The top left navigation button.
	 */
	@Override
	protected void onLeftButtonClick(View button) {
		// The left button acts exactly like the system back key, including any overridden back
		// handling.
		onBackPressed();
	}

	/**
	 * Must stay true, or the back button is not shown.
	 */
	@Override
	protected boolean hasLeftButton() {
		return true;
	}

}
