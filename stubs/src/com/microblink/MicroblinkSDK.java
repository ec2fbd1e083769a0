// Stand-in for com.microblink.MicroblinkSDK of the BlinkID SDK (outside code no registry serves).
// The licence check refuses every key: no key is valid here, so nothing behind it runs.
package com.microblink;

import android.content.Context;

import com.microblink.intent.IntentDataTransferMode;
import com.microblink.licence.InvalidLicenceKeyException;

public final class MicroblinkSDK {

    private static IntentDataTransferMode sIntentDataTransferMode = IntentDataTransferMode.STANDARD;

    private MicroblinkSDK() {
    }

    /** Refuses every key, the app's placeholder included: throws as the SDK does for a key it rejects. */
    public static void setLicenseKey(String licenseKey, Context context) {
        throw new InvalidLicenceKeyException("The licence key is not valid for " + context.getPackageName());
    }

    public static void setIntentDataTransferMode(IntentDataTransferMode mode) {
        sIntentDataTransferMode = mode;
    }
}
