/*
 * Sets up process-wide services when the application starts: the image loader is initialized
 * first, then the Microblink SDK licence key and intent data transfer mode are configured.
 */
package com.galtenia.commons;

import android.app.Application;

import com.microblink.MicroblinkSDK;
import com.microblink.intent.IntentDataTransferMode;
import com.galtenia.utils.CustomImageLoader;

public abstract class AbstractApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CustomImageLoader.init(this);
        // Any exception from the SDK setup is printed and swallowed, so the application still
        // starts.
        try {
            MicroblinkSDK.setLicenseKey("YOUR_MICROBLINK_LICENSE_KEY", this);
            MicroblinkSDK.setIntentDataTransferMode(IntentDataTransferMode.PERSISTED_OPTIMISED);
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
