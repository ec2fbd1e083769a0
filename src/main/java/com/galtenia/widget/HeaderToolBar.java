/*
 * FrameLayout whose content comes from a layout resource inflated on demand through setCustomView.
 */
package com.galtenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class HeaderToolBar extends FrameLayout {

    public HeaderToolBar(Context context) {
        super(context);
    }

    public HeaderToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCustomView(int layoutID) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LayoutParams layoutParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Inflating with this as parent but not attaching lets the layout resolve its params
        // before the view is added to fill the frame; each call stacks one more view.
        View combindedView = inflater.inflate(layoutID, this, false);
        addView(combindedView, layoutParam);
    }
}
