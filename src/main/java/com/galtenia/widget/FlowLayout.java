/*
 * Packs children into rows: onMeasure runs the shared flow pass to measure every child and size
 * the group, and onLayout runs it again at the final width to place the children it measured. The
 * margin-aware layout-params overrides make sure every child carries MarginLayoutParams, which
 * flow needs.
 */
package com.galtenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = flow(this, widthMeasureSpec, heightMeasureSpec, false);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Passes the final width as EXACTLY and 0 as height spec, which flow does not use when
        // placing; children are not measured again, so the sizes from onMeasure decide the rows.
        flow(this, MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), 0, true);
    }

    /**
     * Measures (layout false) or places (layout true) the visible children of group in rows;
     * children need MarginLayoutParams. Returns the measured width and height.
     */
    static int[] flow(ViewGroup group, int widthMeasureSpec, int heightMeasureSpec, boolean layout) {
        int padH = group.getPaddingLeft() + group.getPaddingRight();
        int padV = group.getPaddingTop() + group.getPaddingBottom();
        // An UNSPECIFIED width puts all children on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - padH;
        // Child height is unconstrained, so each child takes the height it wants.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int marginH = lp.leftMargin + lp.rightMargin;
            int marginV = lp.topMargin + lp.bottomMargin;
            if (!layout) {
                // The width spec subtracts paddings and margins, so a MATCH_PARENT child fills a
                // whole row.
                child.measure(getChildMeasureSpec(widthMeasureSpec, padH + marginH, lp.width),
                        getChildMeasureSpec(childHeightSpec, padV + marginV, lp.height));
            }
            int w = child.getMeasuredWidth() + marginH;
            int h = child.getMeasuredHeight() + marginV;
            // Wraps only when the row already holds a child, so a child wider than maxWidth gets a
            // row to itself. With maxWidth 300 and three 120px children the third would end at
            // 360, so it starts the second row at y equal to the first row's height.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            if (layout) {
                int left = group.getPaddingLeft() + x + lp.leftMargin;
                int top = group.getPaddingTop() + y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            // widest follows the longest row, margins included.
            widest = Math.max(widest, x);
        }
        // Rows of height 40 and 50 with 10px vertical padding ask for 100; resolveSize caps this
        // under AT_MOST and takes the given size under EXACTLY.
        return new int[]{resolveSize(widest + padH, widthMeasureSpec),
                resolveSize(y + rowHeight + padV, heightMeasureSpec)};
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other params are rejected here, so addView converts them through generateLayoutParams,
        // and the cast in flow always holds.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
