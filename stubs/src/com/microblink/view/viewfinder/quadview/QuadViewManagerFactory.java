// Stand-in for com.microblink.view.viewfinder.quadview.QuadViewManagerFactory of the BlinkID SDK (outside code no registry serves).
package com.microblink.view.viewfinder.quadview;

import com.microblink.view.recognition.RecognizerRunnerView;

public final class QuadViewManagerFactory {

    private QuadViewManagerFactory() {
    }

    public static QuadViewManager createQuadViewFromPreset(RecognizerRunnerView host, QuadViewPreset preset) {
        return new QuadViewManager(host, preset);
    }
}
