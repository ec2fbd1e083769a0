// Stand-in for com.microblink.util.CameraPermissionManager of the BlinkID SDK (outside code no registry serves):
// asks for the camera permission; it shows no overlay of its own.
package com.microblink.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class CameraPermissionManager {

    private static final int REQUEST_CAMERA = 0x6d62;

    private final Activity mActivity;

    public CameraPermissionManager(Activity activity) {
        mActivity = activity;
    }

    /** The view to show while the permission is missing; this stand-in has none. */
    public android.view.View getAskPermissionOverlay() {
        return null;
    }

    public void askForCameraPermission() {
        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing waits on the answer: the scanning view reads the permission when it starts.
    }
}
