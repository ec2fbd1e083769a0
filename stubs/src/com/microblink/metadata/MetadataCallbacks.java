// Stand-in for com.microblink.metadata.MetadataCallbacks of the BlinkID SDK (outside code no registry serves):
// the callbacks a scanning view reports detections to.
package com.microblink.metadata;

import com.microblink.metadata.detection.points.PointsDetectionCallback;
import com.microblink.metadata.detection.quad.QuadDetectionCallback;

public class MetadataCallbacks {

    private QuadDetectionCallback mQuadDetectionCallback;
    private PointsDetectionCallback mPointsDetectionCallback;

    public void setQuadDetectionCallback(QuadDetectionCallback callback) {
        mQuadDetectionCallback = callback;
    }

    public void setPointsDetectionCallback(PointsDetectionCallback callback) {
        mPointsDetectionCallback = callback;
    }
}
