/*
 * Declares what a host activity offers its screens: adding or replacing support fragments, given
 * by class with optional arguments or by instance, with optional back-stack entry. It also reads
 * the current fragment, shows or hides the soft keyboard, and reports status bar, action bar and
 * content heights.
 */
package com.galtenia.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public interface ActivityHelper {
  void addSupportFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack);

  void addSupportFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack);

  void addSupportFragment(Fragment fragment, boolean addToBackStack);

  void replaceSupportFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack);

  void replaceSupportFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack);

  void replaceSupportFragment(Fragment fragment, boolean addToBackStack);

  Fragment getCurrentFragment();

  void hideKeyboard();

  void showKeyboard(EditText edt);

  int getStatusBarSize();

  int getActionBarHeight();

  int getMainContentHeight();

  int getMainContentWithoutActionBar();
}
