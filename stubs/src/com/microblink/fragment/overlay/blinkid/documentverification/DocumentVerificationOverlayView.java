// Stand-in for com.microblink.fragment.overlay.blinkid.documentverification.DocumentVerificationOverlayView of the
// BlinkID SDK (outside code no registry serves); it draws nothing.
package com.microblink.fragment.overlay.blinkid.documentverification;

import com.microblink.fragment.overlay.blinkid.BlinkIdOverlayView;

public class DocumentVerificationOverlayView extends BlinkIdOverlayView {

    /** options: the SDK's optional last argument; the one caller passes null. */
    public DocumentVerificationOverlayView(boolean showFlashlightWarning, DocumentVerificationOverlayStrings strings,
                                           int style, Object options) {
    }
}
