/*
 * A test screen that inflates the test layout under the white custom action bar and turns on
 * drawing for its round-shadow layout, leaving the supplied title view as it was created.
 */
package com.galtenia.test;

import android.os.Bundle;
import android.widget.TextView;

import com.galtenia.apps.activity.BaseFragmentActivity;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.RoundShadowRelativeLayout;

public class TestActivity2 extends BaseFragmentActivity implements BaseFragmentActivity.SafeChangeTitle {
    @Override
    protected int getActivityLayout() {
        return R.layout.layout_test;
    }

    @Override
    protected int getActionBarLayout() {
        return R.layout.common_custom_action_bar_white;
    }

    @Override
    public void setCustomTitle(TextView createdTitleView) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoundShadowRelativeLayout relativeLayout = (RoundShadowRelativeLayout) findViewById(R.id.my_layout);
        // ViewGroups skip their own onDraw by default, so this flag must be cleared for the layout
        // to draw anything itself.
        relativeLayout.setWillNotDraw(false);
    }
}
