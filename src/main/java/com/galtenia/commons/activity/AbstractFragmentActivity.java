package com.galtenia.commons.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtenia.apps.handler.NotificationHandler;
import com.galtenia.galtenia.R;

/**
 * Base Activity that provides the common UI template (action bar, content and fragment containers)
 * for every activity.
 */
public abstract class AbstractFragmentActivity extends AbstractNetworkFragmentActivity implements NotificationHandler {
	public static final String INTENT_FILTER_NOTIFICATION = "com.rainamker-labs.galtenia.notification";

	//1. view resources
	protected final int BASE_ACTIVITY_LAYOUT_ID = R.layout.common_base_activity;
	protected final int BASE_ACTIVITY_CONTENT_RES_ID = R.id.base_activity_root_content_container;
	protected final int BASE_ACTIVITY_FRAGMENT_RES_ID = R.id.base_activity_root_fragment_container;
	protected final int BASE_ACTIVITY_ACTION_BAR_ID = R.id.base_activity_custom_action_bar;
	protected final int BASE_ACTIVITY_FOOTER_BAR_ID = R.id.base_activity_custom_footer_bar;
	protected final int BASE_ACTIVITY_CONTENT_INCLUDE_HEADER_RES_ID = R.id.base_activity_root_content_include_header;
	protected final int BASE_NOTIFICATION_TOP_VIEW = R.id.top_notification_view;
	protected final int BASE_NOTIFICATION_TITLE_VIEW = R.id.tv_notification_title;
	protected final int BASE_NOTIFICATION_MESSAGE_VIEW = R.id.tv_notification_message;
	/**
	 * Banner display times: the checkout reminder stays three times as long as a normal
	 * notification (30000 against 10000).
	 */
	protected final int NOTIFICATION_SHOWING_TIME = 10000;
	protected final int NOTIFICATION_CHECKOUT_REMINDER_SHOWING_TIME = 30000;


	/**
	 * Inflates the given layout into the action bar container, or hides the container if the id is {@code 0}.
	 * @param viewId layout id of the custom action bar, or {@code 0} for none
	 */
	protected void setCustomActionBar(int viewId) {
		if (viewId != 0) {
			ViewGroup actionBarContainer = findViewById(BASE_ACTIVITY_ACTION_BAR_ID);
			actionBarContainer.setVisibility(View.VISIBLE);
			// Inflating without attaching keeps the container's layout params. The view is then
			// added at full size, and each non-zero call appends another view.
			View actionBarView = LayoutInflater.from(this).inflate(viewId, actionBarContainer, false);
			actionBarContainer.addView(actionBarView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			// A zero id hides the container with GONE, so it takes no layout space.
			View actionBarView = findViewById(BASE_ACTIVITY_ACTION_BAR_ID);
			actionBarView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fragments go into the fragment container of the common base layout.
	 */
	@Override
	protected int getFragmentContentResId() {
		return BASE_ACTIVITY_FRAGMENT_RES_ID;
	}

	@Override
	public void onBackPressed() {
		// Runs after the back handling so that this slide animation replaces the default
		// transition.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
