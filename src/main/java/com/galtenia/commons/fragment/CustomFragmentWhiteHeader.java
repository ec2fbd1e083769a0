package com.galtenia.commons.fragment;

import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.galtenia.R;

/**
 * CustomViewFragment under the white header (forgot-password and passport screens).
 */
public abstract class CustomFragmentWhiteHeader extends CustomViewFragment {

    @Override
    protected int getLayoutHeaderResId() {
        return R.layout.common_custom_action_bar_fragment_white;
    }
}
