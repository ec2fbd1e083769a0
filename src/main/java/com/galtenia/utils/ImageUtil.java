package com.galtenia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Camera, gallery and bitmap helpers. Photos are taken into files of FileUtil's app folder, handed
 * to the camera through the app's FileProvider.
 */
public class ImageUtil {
    private static final String FILE_PROVIDER = "com.galtenia.galtenia.fileprovider";
    /**
     * Longest side of an image shared to WeChat/Weibo.
     */
    private static final int SHARE_MAX_SIZE = 1024;

    /**
     * Display options for images that change under the same path (local photos): nothing cached.
     */
    public static DisplayImageOptions getNoCacheOption() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
    }

    /**
     * Saves the screen size for later layout (PrefUtil.getScreenWidth/Height).
     */
    public static void measureDisplayDimension(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        PrefUtil.setScreenWidth(activity, metrics.widthPixels);
        PrefUtil.setScreenHeight(activity, metrics.heightPixels);
    }

    public static void resizeSquaredView(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }

    /**
     * Starts the camera for a new photo in the folder; the result comes with requestCode.
     *
     * @return path of the file the photo is written to
     */
    public static String takePhoto(Activity activity, int requestCode, String folder) {
        File file = FileUtil.createNewFile("IMG_", folder);
        activity.startActivityForResult(cameraIntent(activity, file, false), requestCode);
        return file.getAbsolutePath();
    }

    public static String takePhoto(Fragment fragment, int requestCode, String folder) {
        File file = FileUtil.createNewFile("IMG_", folder);
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), file, false), requestCode);
        return file.getAbsolutePath();
    }

    /**
     * Takes the photo into the app-folder file named fileName; the result goes to fragment, or to
     * the activity when fragment is null.
     */
    public static String takePhoto(Activity activity, Fragment fragment, String fileName, int requestCode) {
        File file = FileUtil.getFile(fileName);
        Intent intent = cameraIntent(activity, file, false);
        if (fragment != null)
            fragment.startActivityForResult(intent, requestCode);
        else
            activity.startActivityForResult(intent, requestCode);
        return file.getAbsolutePath();
    }

    /**
     * As takePhoto, asking the camera app for the front (selfie) camera.
     */
    public static String takePhotoFront(Activity activity, int requestCode, String folder) {
        File file = FileUtil.createNewFile("IMG_", folder);
        activity.startActivityForResult(cameraIntent(activity, file, true), requestCode);
        return file.getAbsolutePath();
    }

    /**
     * An image-capture intent that has the camera app write to output through the app's
     * FileProvider; front asks for the front camera.
     */
    public static Intent cameraIntent(Context context, File output, boolean front) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, output);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (front) {
            // Extras the common camera apps read to open the front camera.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        return intent;
    }

    public static void dispatchChoosePictureFromGalleryIntent(Activity activity, int requestCode) {
        activity.startActivityForResult(galleryIntent(), requestCode);
    }

    public static void dispatchChoosePictureFromGalleryIntent(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(galleryIntent(), requestCode);
    }

    private static Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A copy of the image no larger than SHARE_MAX_SIZE on its longest side, in the app's cache
     * directory; the original path when it is already small enough or cannot be read.
     */
    public static String scaleBitmapToShare(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= SHARE_MAX_SIZE) return path;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= SHARE_MAX_SIZE) options.inSampleSize *= 2;
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled == null) return path;
        float scale = (float) SHARE_MAX_SIZE / Math.max(sampled.getWidth(), sampled.getHeight());
        Bitmap scaled = scale < 1 ? Bitmap.createScaledBitmap(sampled, Math.round(sampled.getWidth() * scale),
                Math.round(sampled.getHeight() * scale), true) : sampled;

        File file = new File(com.galtenia.GalteniaPublicApplication.getContext().getCacheDir(), "share_scaled.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }
}
