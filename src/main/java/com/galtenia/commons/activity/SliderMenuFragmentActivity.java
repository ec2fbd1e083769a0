/*
 * Base activity that applies the application's locale to its own context, builds the common layout
 * with subclass content inflated into it, and manages a right-hand drawer menu. Each instance
 * registers itself with AppManager in onCreate and is removed again in onDestroy. The drawer is
 * unlocked only when getRightMenuContentView returns a non-zero id; otherwise it stays locked
 * closed. The back button closes an open drawer before falling through to normal back handling.
 */
package com.galtenia.commons.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galtenia.GalteniaPublicApplication;
import com.galtenia.apps.activity.AppManager;
import com.galtenia.galtenia.R;
import com.galtenia.utils.PrefUtil;

import java.util.Locale;

public abstract class SliderMenuFragmentActivity extends TranlucentActivity {
	private LinearLayout menuListLayout;
	private DrawerLayout menuDrawerLayout;
	private TextView btnLogin, btnLogout;

	private boolean hasMenu = false;

	/**
	 * The application context's locale is copied into a copy of the new base configuration. From
	 * Android N the first entry of the locale list is used, before that the single locale field.
	 * The derived context is created only on API 17 and later, where createConfigurationContext
	 * exists, so older devices keep the unchanged base context.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		// apply the application's current locale to this activity's context
		Resources systemRes = GalteniaPublicApplication.getContext().getResources();
		Configuration systemConfig = new Configuration(systemRes.getConfiguration());
		Configuration overrideConfiguration = new Configuration(newBase.getResources().getConfiguration());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			overrideConfiguration.setLocale(systemConfig.getLocales().get(0));
		} else {
			overrideConfiguration.locale = systemConfig.locale;
		}

		if (Build.VERSION.SDK_INT >= 17) {
			newBase = newBase.createConfigurationContext(overrideConfiguration);
		}

		super.attachBaseContext(newBase);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		final Configuration conf = new Configuration(getResources().getConfiguration());
		Log.i("locale", "Pref language2: " + PrefUtil.getLocaleCode(this) + ", default locale:" + Locale.getDefault().toString() +
				", config:" + conf.locale +
				", simple text: " + getString(R.string.title_message));

		setContentView(R.layout.common_base_activity);

		// Subclass content is added to the content container only when getActivityLayout returns a
		// non-zero id; 0 leaves the container empty.
		int mainContentId = getActivityLayout();
		if (mainContentId != 0) {
			ViewGroup mainContentContainer = findViewById(R.id.base_activity_root_content_container);
			View mainContentView = LayoutInflater.from(this).inflate(mainContentId, mainContentContainer, false);
			mainContentContainer.addView(mainContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		hasMenu = setupMenus();
	}

	/**
	 * setupMenus reads only whether each drawer id is non-zero, and returning 0 for the right one
	 * locks the drawer closed.
	 */
	protected int getLeftMenuContentView() {
		return R.layout.common_left_menu;
	}

	protected int getRightMenuContentView() {
		return R.layout.common_right_menu;
	}

	private boolean setupMenus() {
		//manage menu
		menuDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// A transparent scrim keeps the content behind an open drawer undimmed.
		menuDrawerLayout.setScrimColor(Color.TRANSPARENT);
		menuListLayout = (LinearLayout) findViewById(R.id.right_drawer);


		boolean hasLeftMenu = false;
		boolean hasRightMenu = false;
		//LEFT MENU
		int leftMenuContentViewId = getLeftMenuContentView();
		if (leftMenuContentViewId != 0) {
			hasLeftMenu = true;
		}

		//RIGHT MENU [MAIN]
		int rightMenuContentViewId = getRightMenuContentView();
		if (rightMenuContentViewId != 0) {
			hasRightMenu = true;
			menuDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

			PrefUtil.isLogIn(this);

			((TextView) menuListLayout.findViewById(R.id.tvVersionMenu)).setText(getString(R.string.setting_format_version, "1.6.18"));
		} else {
			menuDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}


		// True when either id is non-zero; with the default ids both are non-zero, so the result
		// is true unless a subclass returns 0 for both.
		return hasLeftMenu || hasRightMenu;
	}


	public void openLeftMenu() {

	}

	/**
	 * Toggles the right drawer, closing it if open and opening it otherwise; does nothing while
	 * the drawer layout is still null, before setupMenus runs.
	 */
	public void openRightMenu() {
		if (menuDrawerLayout != null) {
			if (menuDrawerLayout.isDrawerOpen(menuListLayout)) {
				menuDrawerLayout.closeDrawer(menuListLayout);
			} else {
				menuDrawerLayout.openDrawer(menuListLayout);
			}
		}
	}

	public boolean isMenuOpen() {
		if (menuDrawerLayout != null) {
			return menuDrawerLayout.isDrawerOpen(menuListLayout);

		}
		return false;
	}

	public void closeMenu() {
		if (menuDrawerLayout != null) {
			menuDrawerLayout.closeDrawer(menuListLayout);
		}
	}

	public void onClickRightMenuItem(View view) {
	}

	private void manageLoginButton() {

		if (PrefUtil.isLogIn(this)) {
			btnLogin.setVisibility(View.GONE);
			btnLogout.setVisibility(View.VISIBLE);
		} else {
			btnLogin.setVisibility(View.VISIBLE);
			btnLogout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBackPressed() {
		//close the right menu if click back button
		if (isMenuOpen())
			closeMenu();
		else
			super.onBackPressed();
	}


	/**
	 * Please override this function to specify the layout file to be used by this activity
	 *
	 * @return layout id of the main content, or {@code 0} for none
	 */
	protected abstract int getActivityLayout();

	/**
	 * Removes this activity from AppManager, pairing the addActivity call made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
