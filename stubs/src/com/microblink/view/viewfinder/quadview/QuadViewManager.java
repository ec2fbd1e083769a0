// Stand-in for com.microblink.view.viewfinder.quadview.QuadViewManager of the BlinkID SDK (outside code no
// registry serves): the frame drawn around a detected document; with no detections here it stays hidden.
package com.microblink.view.viewfinder.quadview;

import com.microblink.view.recognition.RecognizerRunnerView;

public class QuadViewManager {

    private final RecognizerRunnerView mHost;
    private final QuadViewPreset mPreset;

    QuadViewManager(RecognizerRunnerView host, QuadViewPreset preset) {
        mHost = host;
        mPreset = preset;
    }
}
