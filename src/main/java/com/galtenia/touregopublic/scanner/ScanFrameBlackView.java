package com.galtenia.touregopublic.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws four red corner brackets joined by edge lines. The edge color here has zero alpha, so only
 * the corners are visible.
 */
public class ScanFrameBlackView extends View {


    /**
     * Sizes are raw pixels and are not scaled by screen density. Field initializers run before
     * each constructor body, so these values are set when the paints are built.
     */
    private float strokeWidth = 30f; // This is the stroke of the corner
    private int COLOR = 0xffff0000; // This is the color of the corner


    protected int EDGE_COLOR = 0x00000000; // This is the color of the section line

    /**
     * Each bracket arm is 150 px long. On a side shorter than 300 px the arms overlap and the edge
     * line runs backwards.
     */
    private float strokeLength = 150f; // the length of the corner



    private Paint paintCorner;
    private Paint paintEdge;

    private Context mContext;





    public ScanFrameBlackView(Context context) {
        super(context);
        mContext = context;


        // All three constructors build identical paints, so any styling change must be made in
        // each one.
        paintCorner = initPaint(strokeWidth, COLOR);
        paintEdge = initPaint(strokeWidth, EDGE_COLOR);


    }

    public ScanFrameBlackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        paintCorner = initPaint(strokeWidth, COLOR);
        paintEdge = initPaint(strokeWidth, EDGE_COLOR);


    }

    public ScanFrameBlackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        paintCorner = initPaint(strokeWidth, COLOR);
        paintEdge = initPaint(strokeWidth, EDGE_COLOR);

    }


    private Paint initPaint(float strokeWidth, int color) {
        Paint paint = new Paint();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing uses the view's own coordinates, inset by half the stroke so that the stroke,
        // centred on the line, stays inside the bounds.
        float l = strokeWidth / 2;
        float t = strokeWidth / 2;
        float r = getWidth() - strokeWidth / 2;
        float b = getHeight() - strokeWidth / 2;


        // Left Top Corner
        canvas.drawLine(l, t, l + strokeLength, t, paintCorner);
        canvas.drawLine(l, t, l, t + strokeLength, paintCorner);


        // Right Top Corner
        canvas.drawLine(r, t, r - strokeLength, t, paintCorner);
        canvas.drawLine(r, t, r, t + strokeLength, paintCorner);


        // Left Bottom Corner
        canvas.drawLine(l, b, l, b - strokeLength, paintCorner);
        canvas.drawLine(l, b, l + strokeLength, b, paintCorner);


        // Right Bottom Corner
        canvas.drawLine(r, b, r, b - strokeLength, paintCorner);
        canvas.drawLine(r, b, r - strokeLength, b, paintCorner);




        // Top Edge
        canvas.drawLine(l + strokeLength, t, r - strokeLength, t, paintEdge);


        // Left Edge
        canvas.drawLine(l, t + strokeLength, l, b - strokeLength, paintEdge);


        // Bottom Edge
        canvas.drawLine(l + strokeLength, b, r - strokeLength, b, paintEdge);


        // Right Edge
        canvas.drawLine(r, t + strokeLength, r, b - strokeLength, paintEdge);


    }

}
