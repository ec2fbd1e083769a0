// Stand-in for com.microblink.directApi.RecognizerRunner of the BlinkID SDK (outside code no registry serves):
// recognises still images. It needs a licence to start, and MicroblinkSDK refuses every key, so initialize
// reports the licence error and the runner never becomes ready.
package com.microblink.directApi;

import android.content.Context;
import android.graphics.Bitmap;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.licence.InvalidLicenceKeyException;
import com.microblink.view.recognition.ScanResultListener;

public final class RecognizerRunner {

    private static final RecognizerRunner INSTANCE = new RecognizerRunner();

    private RecognizerRunner() {
    }

    public static RecognizerRunner getSingletonInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, RecognizerBundle recognizerBundle, DirectApiErrorListener errorListener) {
        errorListener.onRecognizerError(new InvalidLicenceKeyException("No valid licence key is set: recognition is not possible"));
    }

    /** Throws as the SDK does for a runner that never initialised. */
    public void recognizeBitmap(Bitmap bitmap, Orientation orientation, ScanResultListener listener) {
        throw new IllegalStateException("RecognizerRunner is not initialized");
    }

    public void terminate() {
    }
}
