// Stand-in for com.microblink.fragment.overlay.blinkid.BlinkIdOverlayController of the BlinkID SDK (outside code
// no registry serves): gives the scanning view its recognizers and the listener that hears the results.
package com.microblink.fragment.overlay.blinkid;

import com.microblink.fragment.overlay.ScanningOverlay;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.microblink.view.recognition.ScanResultListener;

public class BlinkIdOverlayController implements ScanningOverlay {

    private final BlinkIdOverlaySettings mSettings;
    private final ScanResultListener mScanResultListener;
    private final BlinkIdOverlayView mOverlayView;

    public BlinkIdOverlayController(BlinkIdOverlaySettings settings, ScanResultListener scanResultListener,
                                    BlinkIdOverlayView overlayView) {
        mSettings = settings;
        mScanResultListener = scanResultListener;
        mOverlayView = overlayView;
    }

    @Override
    public void onRecognizerRunnerViewCreated(RecognizerRunnerView view) {
        view.setRecognizerBundle(mSettings.getRecognizerBundle());
        view.setScanResultListener(mScanResultListener);
    }
}
