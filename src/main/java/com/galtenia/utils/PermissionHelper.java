package com.galtenia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests.
 */
public class PermissionHelper {

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return the permissions of the list not granted yet, in list order
     */
    public static List<String> getPermissionsNeedRequest(Activity activity, String[] permissions) {
        List<String> need = new ArrayList<>();
        for (String permission : permissions)
            if (!isGranted(activity, permission)) need.add(permission);
        return need;
    }

    /**
     * @return the permissions of the list for which the user should see why they are needed
     */
    public static List<String> shouldShowRationalePermissions(Activity activity, String[] permissions) {
        List<String> rationale = new ArrayList<>();
        for (String permission : permissions)
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) rationale.add(permission);
        return rationale;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The result goes to the fragment's onRequestPermissionsResult.
     */
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * True when fine or coarse location is granted.
     */
    public static boolean hasLocationPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Background location is a separate permission from Android 10; before that it comes with
     * location.
     */
    public static boolean hasBackgroundLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return isGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        return hasLocationPermission(context);
    }

    public static boolean hasCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }
}
