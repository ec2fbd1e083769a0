// Stand-in for com.microblink.fragment.overlay.blinkid.reticleui.ReticleOverlayStrings of the BlinkID SDK (outside
// code no registry serves): the texts of the reticle overlay; the stand-in overlay shows none.
package com.microblink.fragment.overlay.blinkid.reticleui;

import android.content.Context;

public class ReticleOverlayStrings {

    public static class Builder {

        public Builder(Context context) {
        }

        public ReticleOverlayStrings build() {
            return new ReticleOverlayStrings();
        }
    }
}
