package com.galtenia.commons.activity;

import com.galtenia.apps.activity.BaseFragmentActivity;

/**
 * Will show header bar with center bar and right bar but no left bar
 */
public class EmptyBarActivity extends BaseFragmentActivity {

    /**
     * Only the left button is turned off; everything else is inherited.
     */
    @Override
    protected boolean hasLeftButton() {
        return false;
    }

}
