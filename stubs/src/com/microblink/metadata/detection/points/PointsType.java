// Stand-in for com.microblink.metadata.detection.points.PointsType of the BlinkID SDK (outside code no registry serves).
package com.microblink.metadata.detection.points;

public enum PointsType {
    MRTD_DETECTION,
    OCR_RESULT
}
