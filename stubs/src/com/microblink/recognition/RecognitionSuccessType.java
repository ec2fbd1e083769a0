// Stand-in for com.microblink.recognition.RecognitionSuccessType of the BlinkID SDK (outside code no registry serves).
package com.microblink.recognition;

public enum RecognitionSuccessType {
    UNSUCCESSFUL,
    PARTIAL,
    SUCCESSFUL
}
