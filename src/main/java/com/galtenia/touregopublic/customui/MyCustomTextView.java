/*
 * A TextView that fills its upper-left half with a colored triangle and writes its text in white
 * outline along the diagonal. The color comes from setTextColorWithStatus, which maps a receipt
 * status to a color resource; onDraw reads it on the next draw. onDraw does not call the
 * TextView's own drawing, so the text appears only on the diagonal.
 */
package com.galtenia.touregopublic.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galtenia.storage.enumType.ReceiptStatus;
import com.galtenia.galtenia.R;

public class MyCustomTextView extends TextView {

    /**
     * Triangle fill color, red until a listed status is set.
     */
    int backgroundColor = Color.RED;
    public MyCustomTextView(Context context) {
        super(context);
    }

    public MyCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextColorWithStatus(ReceiptStatus status) {

        // A null status keeps the current color.
        if (status != null) {
            switch (status) {
                case PROCESSED:
                    this.backgroundColor = getResources().getColor(R.color.status_processed);
                    break;
                case EXPIRED:
                    this.backgroundColor = getResources().getColor(R.color.status_expired);
                    break;
                case PROCESSING:
                    backgroundColor = getResources().getColor(R.color.status_processing);
                    break;
                case PENDING:
                    backgroundColor = getResources().getColor(R.color.status_pending);
                    break;
                case VOIDED:
                    backgroundColor = getResources().getColor(R.color.status_void);
                    break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final String text = this.getText().toString();

        Path myPath = new Path();

        float startPointX = 0 + (0);
        float startPointY = (float) 0;

        float bottomSideX = this.getWidth() + 0;
        float bottomSideY = this.getHeight() + 0;

        // Upper-left triangle of the view
        myPath.moveTo(startPointX, startPointY);
        myPath.lineTo(bottomSideX, startPointY);
        myPath.lineTo(startPointX, bottomSideY);

        Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        p2.setStyle(Paint.Style.FILL);
        p2.setColor(backgroundColor);


        canvas.drawPath(myPath, p2);

        // A negative vertical offset lifts the text 4 px above the diagonal instead of centring it
        // on the line.
        float vOffset = -4;
        Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        // STROKE style draws the outlines of the glyphs rather than solid letters.
        p1.setStyle(Paint.Style.STROKE);
        p1.setColor(Color.WHITE);
        p1.setTypeface(this.getTypeface());
        p1.setTextSize(this.getTextSize());


        Rect rect = new Rect();
        p1.getTextBounds(text, 0, text.length(), rect);
        int textWidth = rect.width();

        PathMeasure measure = new PathMeasure(myPath,false);
        // The measured path is the top edge plus the diagonal. For a 100 by 100 view its length is
        // 100 + 141.4 = 241.4, and a quarter of that is about 60.4.
        float dividingValue = measure.getLength() / 4f;

        // Continuing the example with text 40 px wide: 60.4 - 20 = 40.4, and times 0.6 that gives
        // a start offset of about 24.2 px along the diagonal.
        double center = dividingValue -  ((float)textWidth/2f);
        double centerFirstLayer = center * 0.6;

        // Text runs along the diagonal from bottom-left to top-right
        Path diaganol = new Path();
        diaganol.moveTo(0f,bottomSideY);
        diaganol.lineTo(bottomSideX,0);
        canvas.drawTextOnPath(text, diaganol, (float) centerFirstLayer, vOffset, p1);

    }



}
