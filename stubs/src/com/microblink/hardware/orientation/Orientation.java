// Stand-in for com.microblink.hardware.orientation.Orientation of the BlinkID SDK (outside code no registry serves).
package com.microblink.hardware.orientation;

public enum Orientation {
    ORIENTATION_PORTRAIT,
    ORIENTATION_PORTRAIT_UPSIDE,
    ORIENTATION_LANDSCAPE_LEFT,
    ORIENTATION_LANDSCAPE_RIGHT;

    public boolean isHorizontal() {
        return this == ORIENTATION_LANDSCAPE_LEFT || this == ORIENTATION_LANDSCAPE_RIGHT;
    }
}
