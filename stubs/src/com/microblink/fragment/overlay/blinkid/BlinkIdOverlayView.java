// Stand-in for com.microblink.fragment.overlay.blinkid.BlinkIdOverlayView of the BlinkID SDK (outside code no
// registry serves): the drawing over the camera preview while scanning; the stand-ins draw nothing.
package com.microblink.fragment.overlay.blinkid;

public abstract class BlinkIdOverlayView {
}
