// Stand-in for com.microblink.util.RecognizerCompatibility of the BlinkID SDK (outside code no registry serves):
// a device can scan when it has a camera.
package com.microblink.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class RecognizerCompatibility {

    private RecognizerCompatibility() {
    }

    public static RecognizerCompatibilityStatus getRecognizerCompatibilityStatus(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                ? RecognizerCompatibilityStatus.RECOGNIZER_SUPPORTED : RecognizerCompatibilityStatus.NO_CAMERA;
    }
}
