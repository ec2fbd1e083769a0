/*
 * Keeps RadioGroup's checking of its buttons but swaps its linear measure and layout for
 * FlowLayout's flow pass, run once to measure and once at the final width to place the buttons.
 */
package com.galtenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup whose buttons flow over as many rows as they need, like FlowLayout.
 */
public class FlowRadioGroup extends RadioGroup {

    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = FlowLayout.flow(this, widthMeasureSpec, heightMeasureSpec, false);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RadioGroup's layout params are MarginLayoutParams, which is what the cast in flow relies
        // on.
        FlowLayout.flow(this, MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), 0, true);
    }
}
