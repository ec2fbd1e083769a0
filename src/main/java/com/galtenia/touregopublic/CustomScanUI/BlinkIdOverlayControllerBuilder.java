/*
 * Assembles a BlinkID overlay controller for a recognizer bundle: the overlay settings are derived
 * from the bundle, and default reticle strings come from the context. A ReticleOverlayView styled
 * with BluePulseStyle is drawn over the camera, and the given listener receives the scan results
 * through the returned controller.
 */
package com.galtenia.touregopublic.CustomScanUI;

import android.content.Context;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.blinkid.BlinkIdOverlayController;
import com.microblink.fragment.overlay.blinkid.BlinkIdOverlaySettings;
import com.microblink.fragment.overlay.blinkid.reticleui.ReticleOverlayStrings;
import com.microblink.fragment.overlay.blinkid.reticleui.ReticleOverlayView;
import com.microblink.view.recognition.ScanResultListener;
import com.galtenia.galtenia.R;

class BlinkIdOverlayControllerBuilder {

    static BlinkIdOverlayController build(Context context,
                                          RecognizerBundle recognizerBundle,
                                          ScanResultListener scanResultListener) {

        BlinkIdOverlaySettings overlaySettings = new BlinkIdOverlaySettings.Builder(recognizerBundle).build();
        ReticleOverlayStrings labels = new ReticleOverlayStrings.Builder(context).build();
        ReticleOverlayView reticle = new ReticleOverlayView(true, true, labels, R.style.BluePulseStyle);

        return new BlinkIdOverlayController(
                overlaySettings,
                scanResultListener,
                reticle);
    }
}
