/*
 * Activity that gives template_activity as its layout to BaseFragmentActivity; everything else is
 * inherited.
 */
package com.galtenia.template.activity;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.galtenia.R;

public class TemplateFragmentActivity extends BaseFragmentActivity {
    @Override
    protected int getActivityLayout() {
        return R.layout.template_activity;
    }
}
