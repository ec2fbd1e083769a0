/*
 * Draws a shadowed circle centred behind a RelativeLayout's content, using the
 * RoundShadowRelativeLayout attributes for color and shadow width. super.onDraw runs after the
 * circle, so the layout's own drawing sits on top of it.
 */
package com.galtenia.touregopublic.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galtenia.galtenia.R;

public class RoundShadowRelativeLayout extends RelativeLayout {

    private float shadowWidth;
    private int color;

    public RoundShadowRelativeLayout(Context context)
    {
        super(context);
    }

    public RoundShadowRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.RoundShadowRelativeLayout, 0, 0);
        // Index 1 is the shadow width (default 2 px) and index 0 the color (default white). A
        // software layer is needed for the shadow to render, and setWillNotDraw(false) lets onDraw
        // run.
        shadowWidth = a.getDimension(1, 2);
        color = a.getColor(0, Color.WHITE);
        a.recycle();

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }


    @Override
    protected void onDraw(Canvas canvas){

        Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p2.setColor(color);
        p2.setShadowLayer(shadowWidth, 0, 0, Color.BLACK);
        p2.setStyle(Paint.Style.FILL);

        float cx = 0 + (this.getWidth()/2f);
        float cy = 0 + (this.getHeight()/2f);

        float halfWidth = this.getWidth()/2f;
        float halfHeight = this.getHeight()/2f;

        // Only the shorter side counts: with a 2 px shadow, a 200 by 60 view gets radius 30 - 2 =
        // 28, centred at (100,30).
        float radius = Math.min(halfWidth,halfHeight) - shadowWidth;
        canvas.drawCircle(cx, cy, radius, p2);
        super.onDraw(canvas);

    }
}
