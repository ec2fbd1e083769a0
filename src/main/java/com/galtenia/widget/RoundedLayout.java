/*
 * Draws a LinearLayout's children through a rounded-rectangle shape, where any corner can be kept
 * square. onInit reads the same corner attributes as the image view and inverts them into square
 * flags. onSizeChanged keeps bounds matching the view's size. dispatchDraw renders the children
 * into an offscreen bitmap of that size, and drawCustomCornerBitmap paints that bitmap onto the
 * real canvas through a bitmap shader. Nothing is drawn until bounds exist and freeze has been
 * cleared, and nothing is drawn in the layout editor.
 */
package com.galtenia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.rml.ui.support.R;

public class RoundedLayout extends LinearLayout {


    /**
     * Radius in pixels; all four corners start rounded.
     */
    private int mCornerRadius = 30;
    private boolean squareTopLeft =false;
    private boolean squareTopRight = false;
    private boolean squareBottomLeft = false;
    private boolean squareBottomRight = false;

    /**
     * Drawing is skipped until onFinishInflate or onAttachedToWindow clears this, so an instance
     * created in code draws its children once attached.
     */
    private boolean freeze = true;

    private RectF bounds; // Rectangle where rounded corners will be drawn

    private Paint drawPaint;
    private Paint roundPaint;

    Bitmap cached;

    public RoundedLayout(Context context) {
        super(context);
        onInit(null);
    }

    public RoundedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(attrs);
    }

    public RoundedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(attrs);
    }

    public RoundedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onInit(attrs);
    }

    protected void onInit( AttributeSet attrs){
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        drawPaint.setColor(0xFFFFFFFF);
        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundPaint.setColor(0xFFFFFFFF);

        if(attrs != null){
            final TypedArray ta  = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedLayout);

            if(ta.hasValue(R.styleable.RoundedLayout_rml_cornerRadius)){
                // As in the image view, the 15 is not used, because the value is read only when
                // present.
                mCornerRadius = ta.getDimensionPixelOffset(R.styleable.RoundedLayout_rml_cornerRadius, 15);
            }

            if(ta.hasValue(R.styleable.RoundedLayout_rml_roundTopLeft)){
                // The attribute tells whether a corner is round; the field stores the opposite.
                squareTopLeft = !ta.getBoolean(R.styleable.RoundedLayout_rml_roundTopLeft,true);
            }

            if(ta.hasValue(R.styleable.RoundedLayout_rml_roundTopRight)){
                squareTopRight = !ta.getBoolean(R.styleable.RoundedLayout_rml_roundTopRight,true);
            }

            if(ta.hasValue(R.styleable.RoundedLayout_rml_roundBottomLeft)){
                squareBottomLeft = !ta.getBoolean(R.styleable.RoundedLayout_rml_roundBottomLeft,true);
            }

            if(ta.hasValue(R.styleable.RoundedLayout_rml_roundBottomRight)){
                squareBottomRight = !ta.getBoolean(R.styleable.RoundedLayout_rml_roundBottomRight,true);
            }

            ta.recycle();
        }

        // ViewGroups start with the will-not-draw flag set; clearing it makes the view take part
        // in drawing as one with content of its own.
        this.setWillNotDraw(false);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // bounds stays null until the first size is known, which keeps dispatchDraw from drawing
        // before layout.
        if(w != oldw || h != oldh){
            bounds = new RectF(0, 0, w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // In the layout editor nothing is drawn, not even the children.
        if(isInEditMode()){
            return;
        }

        if (freeze) {
            return;
        }

        if (bounds == null || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }

        // Draw the children into an offscreen bitmap, then paint it back through the rounded shape
        Bitmap bitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas temp = new Canvas(bitmap);
        // The children draw onto the offscreen canvas, so they reach the screen only through the
        // shape painted below.
        super.dispatchDraw(temp);

        // An exception while painting is printed and dropped, so that frame shows no children
        // instead of failing the draw.
        try{
            drawCustomCornerBitmap(bitmap, canvas, getmCornerRadius(), squareTopLeft, squareTopRight, squareBottomLeft, squareBottomRight);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        freeze = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Nothing sets freeze back to true, so once it is cleared drawing stays enabled, also
        // after the view is detached.
        freeze = false;
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // This view's state and its children's are saved and restored, so state kept by child
        // views is preserved through this layout.
        super.dispatchSaveInstanceState(container);

    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchRestoreInstanceState(container);
    }

    /**
     * The shader has no local matrix, so bitmap pixel (x, y) lands at canvas (x, y) and the
     * children appear where they were laid out. The rounded rectangle is filled with the shader.
     * Each square corner then fills its quadrant of w by h with the same shader, so for a 300 by
     * 200 layout a square top-left corner fills (0,0)-(150,100).
     */
    private void drawCustomCornerBitmap(Bitmap input, Canvas canvas, int radius,  boolean ltSquare, boolean rtSquare, boolean lbSquare, boolean rbSquare){


        BitmapShader shader = new BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setShader(shader);


        int w, h;

        // The bitmap is created from bounds in dispatchDraw, so at that call each maximum equals
        // the bounds size.
        w = Math.max(input.getWidth(), (int)bounds.width());
        h = Math.max(input.getHeight(), (int)bounds.height());


        // The radius is read from the field; at the call in dispatchDraw that is the same value as
        // the radius argument.
        canvas.drawRoundRect(bounds, getmCornerRadius(), getmCornerRadius(), paint);
        if(ltSquare){
            canvas.drawRect(0,0,w/2,h/2,paint);
        }

        if(rtSquare){
            canvas.drawRect(w/2,0, w,h/2,paint);
        }

        if(lbSquare){
            canvas.drawRect(0,h/2,w/2,h,paint);
        }

        if(rbSquare){
            canvas.drawRect(w/2,h/2,w,h,paint);
        }

    }


    public int getmCornerRadius() {
        return mCornerRadius;
    }

    public void setmCornerRadius(int mCornerRadius) {
        // New values show on the next draw; none of the setters here requests one.
        this.mCornerRadius = mCornerRadius;
    }

    public boolean isSquareTopLeft() {
        return squareTopLeft;
    }

    public void setSquareTopLeft(boolean squareTopLeft) {
        this.squareTopLeft = squareTopLeft;
    }

    public boolean isSquareTopRight() {
        return squareTopRight;
    }

    public void setSquareTopRight(boolean squareTopRight) {
        this.squareTopRight = squareTopRight;
    }

    public boolean isSquareBottomLeft() {
        return squareBottomLeft;
    }

    public void setSquareBottomLeft(boolean squareBottomLeft) {
        this.squareBottomLeft = squareBottomLeft;
    }

    public boolean isSquareBottomRight() {
        return squareBottomRight;
    }

    public void setSquareBottomRight(boolean squareBottomRight) {
        this.squareBottomRight = squareBottomRight;
    }
}
