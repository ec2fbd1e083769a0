/*
 * Declares the single callback that screens use to hand a parcelable item over for sharing.
 */
package com.galtenia.apps.handler;

import android.os.Parcelable;

public interface ShareHandler {
    void share(Parcelable object);
}
