// Stand-in for com.microblink.uisettings.BlinkIdUISettings of the BlinkID SDK (outside code no registry serves):
// makes the overlay controller that a RecognizerRunnerFragment scans with.
package com.microblink.uisettings;

import android.content.Context;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.blinkid.BlinkIdOverlayController;
import com.microblink.fragment.overlay.blinkid.BlinkIdOverlaySettings;
import com.microblink.fragment.overlay.blinkid.reticleui.ReticleOverlayStrings;
import com.microblink.fragment.overlay.blinkid.reticleui.ReticleOverlayView;
import com.microblink.view.recognition.ScanResultListener;

public class BlinkIdUISettings {

    private final RecognizerBundle mRecognizerBundle;
    private boolean mShowFlashlightWarning = true;

    public BlinkIdUISettings(RecognizerBundle recognizerBundle) {
        mRecognizerBundle = recognizerBundle;
    }

    public void setShowFlashlightWarning(boolean showFlashlightWarning) {
        mShowFlashlightWarning = showFlashlightWarning;
    }

    public BlinkIdOverlayController createOverlayController(Context context, ScanResultListener listener) {
        return new BlinkIdOverlayController(new BlinkIdOverlaySettings.Builder(mRecognizerBundle).build(), listener,
                new ReticleOverlayView(mShowFlashlightWarning, true, new ReticleOverlayStrings.Builder(context).build(), 0));
    }
}
