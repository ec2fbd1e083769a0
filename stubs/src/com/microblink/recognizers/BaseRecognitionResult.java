// Stand-in for com.microblink.recognizers.BaseRecognitionResult of the (older) BlinkID SDK (outside code no registry
// serves): a recognition result as plain data. The values the result classes read are kept in a Bundle, the
// result holder; the native context and flags of the SDK's constructor belong to its engine, which is not here.
package com.microblink.recognizers;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseRecognitionResult implements Parcelable {

    private final Bundle mResultHolder;

    protected BaseRecognitionResult(long nativeContext, boolean isUncertain, boolean isEmpty) {
        mResultHolder = new Bundle();
    }

    protected BaseRecognitionResult(Parcel in) {
        mResultHolder = in.readBundle(getClass().getClassLoader());
    }

    public Bundle getResultHolder() {
        return mResultHolder;
    }

    public String getTitle() {
        return getClass().getSimpleName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mResultHolder);
    }
}
