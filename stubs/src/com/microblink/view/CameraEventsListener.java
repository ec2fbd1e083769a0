// Stand-in for com.microblink.view.CameraEventsListener of the BlinkID SDK (outside code no registry serves).
package com.microblink.view;

import android.graphics.Rect;

public interface CameraEventsListener {

    void onCameraPreviewStarted();

    void onCameraPreviewStopped();

    void onAutofocusStarted(Rect[] areas);

    void onAutofocusStopped(Rect[] areas);

    void onAutofocusFailed();

    void onError(Throwable error);

    void onCameraPermissionDenied();
}
