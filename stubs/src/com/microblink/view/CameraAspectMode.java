// Stand-in for com.microblink.view.CameraAspectMode of the BlinkID SDK (outside code no registry serves).
package com.microblink.view;

public enum CameraAspectMode {
    ASPECT_FIT,
    ASPECT_FILL
}
