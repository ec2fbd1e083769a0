// Stand-in for com.microblink.metadata.detection.points.DisplayablePointsDetection of the BlinkID SDK (outside
// code no registry serves): points found on the camera preview, in view coordinates.
package com.microblink.metadata.detection.points;

import android.graphics.PointF;

import java.util.List;

public class DisplayablePointsDetection {

    private final PointsType mPointsType;
    private final List<PointF> mPoints;

    public DisplayablePointsDetection(PointsType pointsType, List<PointF> points) {
        mPointsType = pointsType;
        mPoints = points;
    }

    public PointsType getPointsType() {
        return mPointsType;
    }

    public List<PointF> getPoints() {
        return mPoints;
    }
}
