// Stand-in for com.microblink.view.ocrResult.OcrResultDotsView of the BlinkID SDK (outside code no registry
// serves): shows the characters found so far as dots, collecting every detection until cleared.
package com.microblink.view.ocrResult;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.microblink.hardware.orientation.Orientation;
import com.microblink.metadata.detection.points.DisplayablePointsDetection;
import com.microblink.view.OrientationChangeListener;
import com.microblink.view.viewfinder.points.PointSetView;

import java.util.ArrayList;
import java.util.List;

public class OcrResultDotsView implements OrientationChangeListener {

    private final PointSetView mView;
    private final List<PointF> mPoints = new ArrayList<>();
    private Orientation mOrientation;

    public OcrResultDotsView(Context context, int hostActivityOrientation, Orientation initialOrientation) {
        mView = new PointSetView(context, null, hostActivityOrientation, 4f, 0xFF00FF00);
        mOrientation = initialOrientation;
    }

    public View getView() {
        return mView;
    }

    public void setHostActivityOrientation(int hostActivityOrientation) {
        mView.setHostActivityOrientation(hostActivityOrientation);
    }

    public void addDisplayablePointsDetection(DisplayablePointsDetection detection) {
        mPoints.addAll(detection.getPoints());
        mView.setDisplayablePointsDetection(new DisplayablePointsDetection(detection.getPointsType(), mPoints));
    }

    public void clearDisplayedContent() {
        mPoints.clear();
        mView.clearDisplayedContent();
    }

    @Override
    public void onOrientationChange(Orientation orientation) {
        mOrientation = orientation;
    }
}
