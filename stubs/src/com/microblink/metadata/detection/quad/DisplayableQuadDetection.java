// Stand-in for com.microblink.metadata.detection.quad.DisplayableQuadDetection of the BlinkID SDK (outside code no
// registry serves): how the detection of a document's outline went.
package com.microblink.metadata.detection.quad;

import com.microblink.view.recognition.DetectionStatus;

public class DisplayableQuadDetection {

    private final DetectionStatus mDetectionStatus;

    public DisplayableQuadDetection(DetectionStatus detectionStatus) {
        mDetectionStatus = detectionStatus;
    }

    public DetectionStatus getDetectionStatus() {
        return mDetectionStatus;
    }
}
