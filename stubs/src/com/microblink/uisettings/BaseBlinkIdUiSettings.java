// Stand-in for com.microblink.uisettings.BaseBlinkIdUiSettings of the BlinkID SDK (outside code no registry
// serves): settings of a BlinkID scanning activity, kept as named values that travel in the activity's Intent.
package com.microblink.uisettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.fragment.overlay.blinkid.BlinkIdOverlayView;

public abstract class BaseBlinkIdUiSettings {

    private final Bundle mValues = new Bundle();
    private final RecognizerBundle mRecognizerBundle;

    protected BaseBlinkIdUiSettings(RecognizerBundle recognizerBundle) {
        mRecognizerBundle = recognizerBundle;
    }

    /** Settings read back from the Intent that started the scanning activity. */
    protected BaseBlinkIdUiSettings(Intent source) {
        mRecognizerBundle = null;
        if (source.getExtras() != null) {
            mValues.putAll(source.getExtras());
        }
    }

    /** The name a value is kept under: the settings class, then the value's own name. */
    protected static String decodeKey(String owner, String name) {
        return owner + "." + name;
    }

    protected void putInt(String key, int value) {
        mValues.putInt(key, value);
    }

    protected int getInt(String key, int defaultValue) {
        return mValues.getInt(key, defaultValue);
    }

    protected void putParcelable(String key, Parcelable value) {
        mValues.putParcelable(key, value);
    }

    @SuppressWarnings("deprecation")
    protected <T extends Parcelable> T getParcelable(String key) {
        return mValues.getParcelable(key);
    }

    protected abstract boolean isLockedToPortrait();

    public abstract Class<?> getTargetActivity();

    protected abstract BlinkIdOverlayView createOverlayView();
}
