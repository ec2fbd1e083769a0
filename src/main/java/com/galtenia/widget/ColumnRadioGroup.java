/*
 * Radio group built on FlowRadioGroup that gives children column widths before each measure pass.
 * Children in full rows get the width divided by column, and any short last row splits the width
 * among its own children.
 */
package com.galtenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * ColumnRadioGroup with column feature
 */
public class ColumnRadioGroup extends FlowRadioGroup {
    private int column = 2;

    public ColumnRadioGroup(Context context) {
        super(context);
    }

    public ColumnRadioGroup(Context context, AttributeSet attrs) {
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
        // E.g. column 3 with 7 children gives 6: children 0 to 5 get width/3 and child 6 alone
        // gets the full width.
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
        // Only the space inside the horizontal padding is shared among the children.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        updateChildSize(widthSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
