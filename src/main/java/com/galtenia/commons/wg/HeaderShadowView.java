package com.galtenia.commons.wg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin shadow strip under a screen header: fades from a light grey to transparent downwards.
 */
public class HeaderShadowView extends View {

    public HeaderShadowView(Context context) {
        this(context, null);
    }

    public HeaderShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x33000000, 0x00000000}));
        }
    }
}
