// Stand-in for com.microblink.fragment.overlay.ScanningOverlay of the BlinkID SDK (outside code no registry
// serves): what a RecognizerRunnerFragment asks to set up its scanning view.
package com.microblink.fragment.overlay;

import com.microblink.view.recognition.RecognizerRunnerView;

public interface ScanningOverlay {
    void onRecognizerRunnerViewCreated(RecognizerRunnerView view);
}
