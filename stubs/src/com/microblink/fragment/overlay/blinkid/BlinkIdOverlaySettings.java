// Stand-in for com.microblink.fragment.overlay.blinkid.BlinkIdOverlaySettings of the BlinkID SDK (outside code no registry serves).
package com.microblink.fragment.overlay.blinkid;

import com.microblink.entities.recognizers.RecognizerBundle;

public class BlinkIdOverlaySettings {

    private final RecognizerBundle mRecognizerBundle;

    private BlinkIdOverlaySettings(RecognizerBundle recognizerBundle) {
        mRecognizerBundle = recognizerBundle;
    }

    public RecognizerBundle getRecognizerBundle() {
        return mRecognizerBundle;
    }

    public static class Builder {

        private final RecognizerBundle mRecognizerBundle;

        public Builder(RecognizerBundle recognizerBundle) {
            mRecognizerBundle = recognizerBundle;
        }

        public BlinkIdOverlaySettings build() {
            return new BlinkIdOverlaySettings(mRecognizerBundle);
        }
    }
}
