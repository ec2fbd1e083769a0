/*
 * Draws a three-quarter circular arc stroked with barPaint, centred in the padded area. Once
 * spin() sets spinning, each onDraw moves the arc's start angle forward and asks for another
 * frame, so drawing itself drives the animation. angle is the only value that changes from frame
 * to frame.
 */
package com.galtenia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate progress indicator: an arc turning around the centre of the view once spin()
 * has been called.
 */
public class ProgressWheel extends View {

    private static final float DEGREES_PER_FRAME = 6f;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 4 dp converted to pixels, for example 8 px on a screen with density 2.
        barPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        barPaint.setColor(0xFF5588FF);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = barPaint.getStrokeWidth();
        // Each edge is inset by the full stroke width, so the stroke, which is centred on the
        // arc's path, stays inside the padding.
        float left = getPaddingLeft() + stroke, top = getPaddingTop() + stroke;
        float right = getWidth() - getPaddingRight() - stroke, bottom = getHeight() - getPaddingBottom() - stroke;
        // The shorter side keeps the arc circular. A view left with no room draws nothing and
        // returns before requesting the next frame, so the animation stops.
        float side = Math.min(right - left, bottom - top);
        if (side <= 0) {
            return;
        }
        float cx = (left + right) / 2, cy = (top + bottom) / 2;
        bounds.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
        // A start of angle - 90 puts angle 0 at twelve o'clock, and the 270-degree sweep leaves a
        // quarter gap that makes the turning visible.
        canvas.drawArc(bounds, angle - 90, 270, false, barPaint);
        // While the view is hidden, no further frames are requested. spinning stays true, so the
        // next draw after the view is shown again restarts the loop.
        if (spinning && getVisibility() == VISIBLE) {
            // At 6 degrees a frame, a full turn takes 60 frames, about one second at 60 fps. angle
            // starts at 0 and only grows, so the modulo keeps it within [0, 360).
            angle = (angle + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}
