/*
 * Fragment that inflates template_fragment and shows no header. Once its view exists it enters the
 * loading state, and a main-thread Handler switches it to the empty state after a delay.
 * onDestroyView cancels that pending switch, so the delayed call never reaches a destroyed view.
 */
package com.galtenia.template.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.galtenia.R;

public class SettingFragment extends CustomViewFragment {

    /**
     * Tied to the main looper, so the delayed runnable runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static final SettingFragment newInstance(Context context) {
        // Fragment.instantiate creates the fragment by class name without arguments, so no Bundle
        // is attached.
        return (SettingFragment) Fragment.instantiate(context, SettingFragment.class.getName());
    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.template_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null passed to showLoading and showEmpty is handed to CustomViewFragment as is.
        showLoading(null);
        // Switch from the loading state to the empty state after 5 seconds
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showEmpty(null);
            }
        }, 5000);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message on this handler, including the
        // five-second runnable.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    protected void setTitleName() {

    }

    @Override
    protected boolean hasHeader() {
        // Returning false asks CustomViewFragment to leave out its header.
        return false;
    }
}
