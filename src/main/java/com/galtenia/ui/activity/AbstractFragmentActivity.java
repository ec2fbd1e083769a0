/*
 * Every fragment overload ends in one transaction that adds into, or replaces, the container named
 * by getFragmentContentResId, tagged with the fragment's class name. The transaction then goes
 * through commit for the optional back stack entry and a commit that tolerates state loss. The
 * size getters read system resources and the current layout, so their results depend on the theme
 * and on layout having run.
 */
package com.galtenia.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Root of every activity: puts fragments into the container the subclass names, controls the soft
 * keyboard and reports layout sizes (ActivityHelper).
 */
public abstract class AbstractFragmentActivity extends AppCompatActivity implements ActivityHelper {

    /**
     * @return id of the view that holds the fragments of this activity
     */
    protected abstract int getFragmentContentResId();

    @Override
    public void addSupportFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack) {
        // Fragment.instantiate builds the fragment from its class name and sets args as its
        // arguments; null args leave it without arguments.
        addSupportFragment(Fragment.instantiate(this, fragmentClass.getName(), args), addToBackStack);
    }

    @Override
    public void addSupportFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        addSupportFragment(fragmentClass, null, addToBackStack);
    }

    @Override
    public void addSupportFragment(Fragment fragment, boolean addToBackStack) {
        // The tag lets findFragmentByTag find it by class name; two instances of one class share
        // the tag.
        commit(getSupportFragmentManager().beginTransaction()
                .add(getFragmentContentResId(), fragment, fragment.getClass().getName()), fragment, addToBackStack);
    }

    @Override
    public void replaceSupportFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackStack) {
        replaceSupportFragment(Fragment.instantiate(this, fragmentClass.getName(), args), addToBackStack);
    }

    @Override
    public void replaceSupportFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        replaceSupportFragment(fragmentClass, null, addToBackStack);
    }

    @Override
    public void replaceSupportFragment(Fragment fragment, boolean addToBackStack) {
        // Replace removes every fragment currently added to the container before adding this one.
        commit(getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContentResId(), fragment, fragment.getClass().getName()), fragment, addToBackStack);
    }

    /**
     * The back stack entry is named after the fragment class, so back pops exactly this step.
     */
    private void commit(FragmentTransaction transaction, Fragment fragment, boolean addToBackStack) {
        if (addToBackStack)
            transaction.addToBackStack(fragment.getClass().getName());
        // Unlike commit, this does not throw after the state is saved, but the change can be lost
        // if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public Fragment getCurrentFragment() {
        // Returns the fragment most recently added to the container, or null when it is empty.
        return getSupportFragmentManager().findFragmentById(getFragmentContentResId());
    }

    @Override
    public void hideKeyboard() {
        // With no focused view, the decor view's window token is used, so hiding still works.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void showKeyboard(EditText edt) {
        // Focus comes first because the input method shows for the focused view.
        edt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public int getStatusBarSize() {
        // Looks up the platform dimension by name; 0 when the platform has none.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    @Override
    public int getActionBarHeight() {
        TypedValue value = new TypedValue();
        // A 56dp action bar size at density 3.0 converts to 168 px; a theme without the attribute
        // yields 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        return 0;
    }

    /**
     * Height of the window's content area (below the status bar); 0 before the first layout.
     */
    @Override
    public int getMainContentHeight() {
        return findViewById(android.R.id.content).getHeight();
    }

    @Override
    public int getMainContentWithoutActionBar() {
        // The theme's action bar size is subtracted whether or not a bar is shown: 1920 px of
        // content and a 168 px bar give 1752.
        return getMainContentHeight() - getActionBarHeight();
    }
}
