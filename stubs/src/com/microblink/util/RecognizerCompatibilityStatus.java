// Stand-in for com.microblink.util.RecognizerCompatibilityStatus of the BlinkID SDK (outside code no registry serves).
package com.microblink.util;

public enum RecognizerCompatibilityStatus {
    RECOGNIZER_SUPPORTED,
    NO_CAMERA
}
