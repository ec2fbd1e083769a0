// Stand-in for com.microblink.fragment.overlay.blinkid.reticleui.ReticleOverlayView of the BlinkID SDK (outside
// code no registry serves); it draws nothing.
package com.microblink.fragment.overlay.blinkid.reticleui;

import com.microblink.fragment.overlay.blinkid.BlinkIdOverlayView;

public class ReticleOverlayView extends BlinkIdOverlayView {

    public ReticleOverlayView(boolean showFlashlightWarning, boolean showIntroductionDialog,
                              ReticleOverlayStrings strings, int style) {
    }
}
