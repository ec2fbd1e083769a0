// Stand-in for com.microblink.view.recognition.DetectionStatus of the BlinkID SDK (outside code no registry serves).
package com.microblink.view.recognition;

public enum DetectionStatus {
    FAIL,
    SUCCESS,
    CAMERA_TOO_HIGH,
    PARTIAL_OBJECT
}
