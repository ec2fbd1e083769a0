/*
 * FlowLayout that, before every measure pass, rewrites each child's layout width so children fill
 * rows of equal slots. Full rows get width/column each, and the leftover children of a short last
 * row share the whole width equally.
 */
package com.galtenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This is Flowlayout with column feature
 */
public class ColumnLayout extends FlowLayout {
    private int column = 2;

    public ColumnLayout(Context context) {
        super(context);
    }

    public ColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be positive, since the width is divided by it.
     */
    public void setColumn(int column) {
        this.column = column;
    }

    private void updateChildSize(int width) {
        int childCount = getChildCount();
        // Number of children in full rows, e.g. column 2 with 5 children gives 4: children 0 to 3
        // get width/2 and child 4 gets the full width.
        int columnChildCount = column * (childCount / column);

        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            if (i < columnChildCount) {
                v.getLayoutParams().width = width / column;
            } else {
                int remainder = childCount - columnChildCount;
                v.getLayoutParams().width = width / remainder;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        updateChildSize(widthSize);
        // Widths are written before the superclass measures, so FlowLayout wraps using them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
