/*
 * Shows the static fragment_downtown layout with no header, footer or title. It holds no state or
 * behaviour beyond inflating it.
 */
package com.galtenia.touregopublic.mco.eTrs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.galtenia.R;

public class DowntownFragment extends CustomViewFragment {

    /**
     * Inflated with attachToRoot false, so the view is returned for the fragment framework to
     * attach.
     */
    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downtown, container, false);
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected void setTitleName() {

    }
}
