// Stand-in for com.microblink.metadata.detection.FailedDetectionCallback of the BlinkID SDK (outside code no registry serves).
package com.microblink.metadata.detection;

public interface FailedDetectionCallback {
    void onDetectionFailed();
}
