// Stand-in for com.microblink.view.recognition.ScanResultListener of the BlinkID SDK (outside code no registry serves).
package com.microblink.view.recognition;

import com.microblink.recognition.RecognitionSuccessType;

public interface ScanResultListener {

    /** A scan ended; the results are in the recognizers of the bundle. */
    void onScanningDone(RecognitionSuccessType recognitionSuccessType);

    void onUnrecoverableError(Throwable throwable);
}
