/*
 * Draws an ImageView's image through a mask with rounded corners, where any corner can be kept
 * square. init reads the radius and the per-corner rounding from the RoundedLayout attributes and
 * stores the rounding inverted, as square flags. onDraw turns the drawable into a bitmap and
 * passes it, with those flags, to the static getCroppedBitmap, which builds the masked result. By
 * default the left corners are rounded, the right ones square, and the radius is 60 pixels.
 */
package com.galtenia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rml.ui.support.R;

public class RoundConnerImageView extends ImageView{

    private int Radius = 60;
    private boolean squareTopLeft = false;
    private boolean squareTopRight = true;
    private boolean squareBottomLeft = false;
    private boolean squareBottomRight = true;


    /**
     * The mask is a rounded rectangle plus one filled quadrant for each square corner, which
     * undoes that corner's rounding. For width 200 and height 100, a square top-right corner fills
     * (100,0)-(200,50). The source is not scaled: the same rectangle is used as source and
     * destination, so only its top-left width by height area is used.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap, int width, int height, int radius, boolean ltSquare, boolean rtSquare, boolean lbSquare, boolean rbSquare) {
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so everything outside the mask drops out under
        // SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);


        if(ltSquare){
            canvas.drawRect(0,0,width/2,height/2,paint);
        }

        if(rtSquare){
            canvas.drawRect(width/2,0, width,height/2,paint);
        }

        if(lbSquare){
            canvas.drawRect(0,height/2,width/2,height,paint);
        }

        if(rbSquare){
            canvas.drawRect(width/2,height/2,width,height,paint);
        }

        // Set only after the mask is drawn, so the mask is painted normally and the source bitmap
        // keeps its pixels only where the mask is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    public RoundConnerImageView(Context context) {
        super(context);

        init(null);
    }

    public RoundConnerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RoundConnerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }


    public int getRadius() {
        return Radius;
    }

    private void init(AttributeSet attrs) {
        if(attrs != null){
            final TypedArray ta  = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedLayout);
            if(ta.hasValue(R.styleable.RoundedLayout_rml_cornerRadius)){
                // The default 15 is never used, because the value is read only when present.
                Radius = ta.getDimensionPixelOffset(R.styleable.RoundedLayout_rml_cornerRadius, 15);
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

    }

    public boolean isSquareBottomLeft() {
        return squareBottomLeft;
    }

    public boolean isSquareBottomRight() {
        return squareBottomRight;
    }

    public boolean isSquareTopLeft() {
        return squareTopLeft;
    }

    public boolean isSquareTopRight() {
        return squareTopRight;
    }

    /**
     * super.onDraw is never called, so ImageView's scale type and image matrix play no part.
     * Nothing is drawn while there is no drawable or the view has no size.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }


        // Any drawable other than a BitmapDrawable is rendered into a bitmap of the view's size.
        Bitmap b;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's bitmap is used at its own pixel size, not fitted to the view.
            b =  ((BitmapDrawable)drawable).getBitmap() ;
        } else {
            b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // The drawable's bounds are saved and restored around the offscreen render, so its
            // bounds in the ImageView stay as they were.
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(new Canvas(b));
            drawable.setBounds(bounds);
        }
        // A mutable ARGB_8888 copy is made on every draw.
        Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);

        int w = getWidth(), h = getHeight();


        // A radius of 0 or less is replaced by the view width and kept in the field, so later
        // draws use that width until setRadius is called.
        if(Radius <= 0){
            Radius = w;
        }

        Bitmap roundBitmap =  getCroppedBitmap(bitmap, w, h, Radius, squareTopLeft, squareTopRight, squareBottomLeft, squareBottomRight);


        canvas.drawBitmap(roundBitmap, 0,0, null);
    }

    /**
     * New values show on the next draw; the setters do not request one.
     */
    public void setRadius(int radius) {
        Radius = radius;
    }

    /**
     * Arguments say which corners are round, in the order top-left, top-right, bottom-right,
     * bottom-left; getCroppedBitmap takes bottom-left before bottom-right.
     */
    public void setRoundCorner(boolean lt, boolean rt, boolean rb, boolean lb){
        this.squareTopLeft = !lt;
        this.squareTopRight = !rt;
        this.squareBottomRight = !rb;
        this.squareBottomLeft = !lb;

    }

    public void setSquareBottomLeft(boolean squareBottomLeft) {
        this.squareBottomLeft = squareBottomLeft;
    }

    public void setSquareBottomRight(boolean squareBottomRight) {
        this.squareBottomRight = squareBottomRight;
    }

    public void setSquareTopLeft(boolean squareTopLeft) {
        this.squareTopLeft = squareTopLeft;
    }

    public void setSquareTopRight(boolean squareTopRight) {
        this.squareTopRight = squareTopRight;
    }
}
