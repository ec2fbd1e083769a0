/*
 * Saves scanned document images as compressed JPEG files in the app's internal "registration"
 * folder, and reports missing-image failures to Crashlytics. processImage builds a timestamped
 * file name and writeImage writes the file; callers keep only the returned name and later resolve
 * it through cacheFolder, as the registration fragment does.
 */
package com.galtenia.touregopublic.scanner;

import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microblink.image.Image;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.network.restclient.v2.Helper.BitmapHelper;
import com.galtenia.utils.FileUtil;
import com.galtenia.utils.PrefUtil;

import java.io.File;

public class MyImageListener {

    public static String processImage(Image image, String imageName, int maxSizeKb, int scaleRatio) {
        // For an imageName of "front", the name becomes the fully qualified class name, then "_",
        // the current milliseconds, "_front.jpg". The timestamp keeps repeated scans from using
        // the same name.
        String fileName = MyImageListener.class.getName() + "_" + System.currentTimeMillis() + "_" + imageName + ".jpg";
        return writeImage(image, fileName, maxSizeKb, scaleRatio);
    }

    /**
     * Readers must resolve saved names in this same folder to find the files.
     */
    public static final String cacheFolder = "registration";

    private static String writeImage(Image image, String filename, int maxSizeKb, int scaleRatio) {
        // save scanned document image
        File imageFile = FileUtil.getInternalFile(GalteniaPublicApplication.getContext(),
                filename, cacheFolder);

        Bitmap bitmap = image.convertToBitmap();
        // BitmapHelper receives maxSizeKb as the size limit for the JPEG it writes to imageFile.
        BitmapHelper.compressAndSaveImage(bitmap, maxSizeKb, imageFile);
        Log.e("Size Bitmap", "" + bitmap.getByteCount());
        // Only the bare file name is returned, not the path.
        return filename;
    }

    public static void logImageNullError(Throwable e, String description) {
        // Records the throwable first, then sets the device token, a fixed error code, "Stop
        // registration" and the caller's reason as custom keys.
        FirebaseCrashlytics.getInstance().recordException(e);
        FirebaseCrashlytics.getInstance().setCustomKey("device_token", PrefUtil.getDeviceToken(FacebookSdk.getApplicationContext()));
        FirebaseCrashlytics.getInstance().setCustomKey("error_code", -1001);
        FirebaseCrashlytics.getInstance().setCustomKey("description", "Stop registration");
        FirebaseCrashlytics.getInstance().setCustomKey("failure_reason", description);
    }
}
