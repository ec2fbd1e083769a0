// Stand-in for com.microblink.view.recognition.RecognizerRunnerView of the BlinkID SDK (outside code no registry
// serves). The camera scanning view: with no valid licence (MicroblinkSDK refuses every key) and no camera engine
// here it scans nothing, and create() reports the licence error the way the SDK does. deliverResults is the
// engine's side of a finished scan, for a test that plays the scanner.
package com.microblink.view.recognition;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.hardware.SuccessCallback;
import com.microblink.hardware.orientation.Orientation;
import com.microblink.licence.InvalidLicenceKeyException;
import com.microblink.metadata.MetadataCallbacks;
import com.microblink.recognition.RecognitionSuccessType;
import com.microblink.view.CameraAspectMode;
import com.microblink.view.CameraEventsListener;
import com.microblink.view.OnSizeChangedListener;
import com.microblink.view.OrientationAllowedListener;
import com.microblink.view.OrientationChangeListener;

import java.util.ArrayList;
import java.util.List;

public class RecognizerRunnerView extends FrameLayout {

    private RecognizerBundle mRecognizerBundle;
    private ScanResultListener mScanResultListener;
    private CameraEventsListener mCameraEventsListener;
    private OnSizeChangedListener mOnSizeChangedListener;
    private OrientationAllowedListener mOrientationAllowedListener;
    private MetadataCallbacks mMetadataCallbacks;
    private CameraAspectMode mAspectMode = CameraAspectMode.ASPECT_FIT;
    private Orientation mInitialOrientation = Orientation.ORIENTATION_PORTRAIT;
    private final List<OrientationChangeListener> mOrientationChangeListeners = new ArrayList<>();
    private boolean mScanningPaused;

    public RecognizerRunnerView(Context context) {
        super(context);
    }

    public RecognizerRunnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecognizerBundle(RecognizerBundle recognizerBundle) {
        mRecognizerBundle = recognizerBundle;
    }

    public RecognizerBundle getRecognizerBundle() {
        return mRecognizerBundle;
    }

    public void setScanResultListener(ScanResultListener listener) {
        mScanResultListener = listener;
    }

    public void setCameraEventsListener(CameraEventsListener listener) {
        mCameraEventsListener = listener;
    }

    public void setOrientationAllowedListener(OrientationAllowedListener listener) {
        mOrientationAllowedListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }

    public void setMetadataCallbacks(MetadataCallbacks callbacks) {
        mMetadataCallbacks = callbacks;
    }

    public void setInitialOrientation(Orientation orientation) {
        mInitialOrientation = orientation;
    }

    public Orientation getInitialOrientation() {
        return mInitialOrientation;
    }

    public void setAspectMode(CameraAspectMode aspectMode) {
        mAspectMode = aspectMode;
    }

    public void addOrientationChangeListener(OrientationChangeListener listener) {
        mOrientationChangeListeners.add(listener);
    }

    /** The activity's orientation (Configuration.ORIENTATION_*), which the overlays draw in. */
    public int getHostScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /** rotatable: whether the child turns with the device; this view does not rotate children. */
    public void addChildView(View child, boolean rotatable) {
        addView(child);
    }

    /** Sets up scanning; without a licence the SDK reports that instead of opening the camera. */
    public void create() {
        final Throwable error = new InvalidLicenceKeyException("No valid licence key is set: scanning is not possible");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCameraEventsListener != null) {
                    mCameraEventsListener.onError(error);
                } else if (mScanResultListener != null) {
                    mScanResultListener.onUnrecoverableError(error);
                }
            }
        });
    }

    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        mOrientationChangeListeners.clear();
    }

    public void pauseScanning() {
        mScanningPaused = true;
    }

    /** resetState: whether results of the paused scan are dropped. */
    public void resumeScanning(boolean resetState) {
        mScanningPaused = false;
    }

    public boolean isCameraTorchSupported() {
        return false;
    }

    /** There is no camera torch here: the callback hears that the switch failed. */
    public void setTorchState(boolean on, SuccessCallback callback) {
        callback.onOperationDone(false);
    }

    /**
     * What the scanning engine does when a frame is recognised: puts each result into the bundle's recognizer at
     * the same index and tells the ScanResultListener. A paused view takes no results.
     */
    @SuppressWarnings("unchecked")
    public void deliverResults(RecognitionSuccessType type, Recognizer.Result... results) {
        if (mScanningPaused) {
            return;
        }
        Recognizer[] recognizers = mRecognizerBundle.getRecognizers();
        for (int i = 0; i < results.length; i++) {
            recognizers[i].setResult(results[i]);
        }
        mScanResultListener.onScanningDone(type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnSizeChangedListener != null) {
            mOnSizeChangedListener.onSizeChanged(w, h);
        }
    }
}
