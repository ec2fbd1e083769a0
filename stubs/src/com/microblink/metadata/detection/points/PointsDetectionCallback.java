// Stand-in for com.microblink.metadata.detection.points.PointsDetectionCallback of the BlinkID SDK (outside code no registry serves).
package com.microblink.metadata.detection.points;

public interface PointsDetectionCallback {
    void onPointsDetection(DisplayablePointsDetection detection);
}
