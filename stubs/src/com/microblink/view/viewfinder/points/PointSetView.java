// Stand-in for com.microblink.view.viewfinder.points.PointSetView of the BlinkID SDK (outside code no registry
// serves): draws the points of the last detection as dots.
package com.microblink.view.viewfinder.points;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;

import java.util.ArrayList;
import java.util.List;

public class PointSetView extends View {

    private final List<PointF> mPoints = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mHostActivityOrientation;

    /** points: the points to show at first, or null. */
    public PointSetView(Context context, List<PointF> points, int hostActivityOrientation, float radius, int color) {
        super(context);
        if (points != null) {
            mPoints.addAll(points);
        }
        mHostActivityOrientation = hostActivityOrientation;
        mRadius = radius;
        mPaint.setColor(color);
    }

    public void setHostActivityOrientation(int hostActivityOrientation) {
        mHostActivityOrientation = hostActivityOrientation;
    }

    public void setDisplayablePointsDetection(DisplayablePointsDetection detection) {
        mPoints.clear();
        mPoints.addAll(detection.getPoints());
        invalidate();
    }

    public void clearDisplayedContent() {
        mPoints.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PointF point : mPoints) {
            canvas.drawCircle(point.x, point.y, mRadius, mPaint);
        }
    }
}
