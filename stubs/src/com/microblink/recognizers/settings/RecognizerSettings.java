// Stand-in for com.microblink.recognizers.settings.RecognizerSettings of the (older) BlinkID SDK (outside code no
// registry serves): settings of a recognizer, held by the native engine under mNativeContext.
package com.microblink.recognizers.settings;

import android.os.Parcelable;

public abstract class RecognizerSettings implements Parcelable {

    protected long mNativeContext;

    @Override
    public int describeContents() {
        return 0;
    }
}
