/*
 * A LinearLayout that paints a filled shape with a black blurred shadow behind its content. A
 * RectanglePainter then draws on the same canvas before the layout's own onDraw. Color and shadow
 * width come from the LinearShadow styleable attributes.
 */
package com.galtenia.touregopublic.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.customui.painter.IPainter;
import com.galtenia.touregopublic.customui.painter.RectanglePainter;

public class LinearShadow extends LinearLayout{
    private float shadowWidth;
    private int color;
    private IPainter myPainter;

    public LinearShadow(Context context)
    {
        super(context);
        myPainter = new RectanglePainter();
    }

    public LinearShadow(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearShadow);

        // Index 1 is the shadow width (default 2 px) and index 0 the fill color (default white),
        // following the order of the LinearShadow styleable.
        shadowWidth = a.getDimension(1, 2);
        color = a.getColor(0,Color.WHITE);
        a.recycle();


        // Shadow layers on shapes need a software layer, and setWillNotDraw(false) lets a
        // ViewGroup's onDraw run. The one-argument constructor skips both and leaves width and
        // color at zero.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        myPainter = new RectanglePainter();
    }

    @Override
    protected void onDraw(Canvas canvas){

        Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p2.setColor(color);
        p2.setShadowLayer(shadowWidth, 0, 0, Color.BLACK);
        p2.setStyle(Paint.Style.FILL);

        float startPointX = 0 + (shadowWidth);
        float startPointY = (float) 0;

        // Example: a 200 by 100 view with a 2 px shadow gives corners (2,0), (2,98), (198,98) and
        // (198,0). With FILL style the open path is filled as if closed, so the shadow shows on
        // the left, right and bottom.
        float bottomSideX = getWidth() + 0 - shadowWidth;
        float bottomSideY = getHeight() + 0 - shadowWidth;

        // Open path along the left, bottom and right edges, inset by the shadow width
        Path linePath = new Path();
        linePath.moveTo(startPointX, startPointY);
        linePath.lineTo(startPointX, bottomSideY);
        linePath.lineTo(bottomSideX, bottomSideY);
        linePath.lineTo(bottomSideX, startPointY);

        canvas.drawPath(linePath, p2);

        myPainter.draw(canvas);

        super.onDraw(canvas);
    };
}
