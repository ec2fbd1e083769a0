// Stand-in for com.microblink.metadata.detection.quad.QuadDetectionCallback of the BlinkID SDK (outside code no registry serves).
package com.microblink.metadata.detection.quad;

public interface QuadDetectionCallback {
    void onQuadDetection(DisplayableQuadDetection detection);
}
