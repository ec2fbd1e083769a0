/*
 * Draws a filled circle with a blurred black shadow in the centre of the view, then draws the
 * view's text centred over it. The constructor reads the colour, radius and shadow size and turns
 * on a software layer so the circle paint's shadow layer is rendered. onDraw builds both paints on
 * each call, taking the text colour, typeface and size from the TextView.
 */
package com.galtenia.touregopublic.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galtenia.galtenia.R;

public class ShadowRoundTextView extends TextView {
    private float shadowWidth;
    private float circleWidth;
    private int color;

    public ShadowRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: index 2 is the shadow blur (default 2 px), index 1 the
        // circle radius (default 40 px) and index 0 the fill colour (default white).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowRoundTextView,0, 0);
        shadowWidth = a.getDimension(2, 2f);
        circleWidth = a.getDimension(1, 40);
        color = a.getColor(0, Color.WHITE);
        a.recycle();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * super.onDraw is never called, so only this circle and text appear, not the TextView's normal
     * text drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(color);
        circlePaint.setShadowLayer(shadowWidth, 0, 0, Color.BLACK);
        circlePaint.setStyle(Paint.Style.FILL);
        float centerX = 0 + (getWidth() / 2f);
        float centerY = 0 + (getHeight() / 2f);
        canvas.drawCircle(centerX, centerY, circleWidth, circlePaint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTypeface(getTypeface());
        textPaint.setTextSize(getTextSize());

        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Example: a 100x60 view with text bounds 30x10 starts the text at x=35 with its baseline
        // at y=35.
        float textLeft = centerX - (textBounds.width() / 2f);
        float textTop = centerY + (textBounds.height() / 2f);

        canvas.drawText(text, textLeft, textTop, textPaint);
    }

}
