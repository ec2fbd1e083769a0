package com.galtenia.commons.handler;

import android.widget.TextView;

/**
 * A fragment that takes over the host activity's header title view.
 */
public interface FragmentHandler {
    /**
     * @param title the host's header title view
     * @param isBack true when the fragment shows again after back navigation
     */
    void setTitleView(TextView title, boolean isBack);
}
