/*
 * Reads and writes app settings in a single private SharedPreferences file named after the
 * package. This includes a stored GCM device token.
 */
package com.galtenia.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalStorage {
    public static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
    
    public static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return settings.edit();
    }
    
    public static String getGCMDeviceToken(Context context) {
        // Returns null if no token has been saved yet.
        return getSettings(context).getString("GCM_DEVICE_TOKEN", null);
    }
    
    public static void saveGCMDeviceToken(Context context, String token) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString("GCM_DEVICE_TOKEN", token);
        // commit writes to disk synchronously and blocks the calling thread; its boolean result is
        // ignored.
        editor.commit();
    }
}
