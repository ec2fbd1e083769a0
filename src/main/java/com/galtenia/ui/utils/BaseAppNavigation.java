/*
 * Each start method builds its Intent through intent, which adds the bundle as extras only when it
 * is non-null, then launches the screen and optionally finishes the caller. addSupportFragment
 * does the same add-and-commit for any container id.
 */
package com.galtenia.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Starts screens and places fragments; isFinish closes the calling activity after the start.
 */
public class BaseAppNavigation {

    public static void startActivity(Activity activity, Class<?> cls, boolean isFinish) {
        startActivity(activity, cls, null, isFinish);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle, boolean isFinish) {
        activity.startActivity(intent(activity, cls, bundle));
        // finish runs after startActivity, so the new screen is launched before the caller closes.
        if (isFinish) activity.finish();
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, boolean isFinish) {
        startActivityForResult(activity, cls, null, requestCode, isFinish);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode, boolean isFinish) {
        activity.startActivityForResult(intent(activity, cls, bundle), requestCode);
        if (isFinish) activity.finish();
    }

    /**
     * Adds the fragment to the given container, on the back stack when addToBackStack.
     */
    public static void addSupportFragment(FragmentActivity activity, Fragment fragment, int containerId, boolean addToBackStack) {
        // The class name serves as both the fragment tag and the back stack name.
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) transaction.addToBackStack(tag);
        // Allowing state loss keeps a commit made after onSaveInstanceState from throwing.
        transaction.commitAllowingStateLoss();
    }

    private static Intent intent(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) intent.putExtras(bundle);
        return intent;
    }
}
