/*
 * Wraps android.util.Log in static methods named after the log levels. a, e and i go through
 * print, which first calls AppInstallUtil.isAppVulnerable and, when that returns true, writes a
 * fixed verbose line instead of the message. d, v and w call Log directly and skip that check.
 */
package com.galtenia.utils;

import android.text.TextUtils;
import android.util.Log;

import com.galtenia.GalteniaPublicApplication;

import java.io.File;

public class MyLog {

    /**
     * Passed to isAppVulnerable on every print call; it is not assigned in this class, so it keeps
     * its default false unless set elsewhere in the package.
     */
    static boolean isPublish;

    /**
     * Each constant carries a lower-case name that toString returns instead of the constant name.
     */
    public enum LogType {
        DEBUG("debug"), VERBOSE("verbose"), INFO("info"), WARN("warn"), ERROR("error"), ASSERT("assert");

        private String stringValue;

        LogType(String toString) {
            stringValue = toString;
        }

        @Override
        public String toString() {
            return stringValue;
        }
    }

    public static void a(String TAG, String msg) {
        print(LogType.ASSERT, TAG, msg);

    }

    public static void d(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        print(LogType.ERROR, TAG, msg);
    }

    public static void i(String TAG, String msg) {

        print(LogType.INFO, TAG, msg);
    }

    static void print(LogType type, String TAG, String msg) {

        if (AppInstallUtil.isAppVulnerable(GalteniaPublicApplication.getContext(), isPublish)) {
            Log.v(TAG, "good luck next time!");
        } else {

            // An empty or null TAG only adds a warning line under "TAG"; the message is still
            // logged with that TAG afterwards.
            if (TextUtils.isEmpty(TAG)) {
                Log.e("TAG", "TAG name could not be null or empty!");
            }
            switch (type) {
                case DEBUG:
                    Log.d(TAG, msg);
                    break;
                case VERBOSE:
                    Log.v(TAG, msg);
                    break;
                case INFO:
                    Log.i(TAG, msg);
                    break;
                case WARN:
                    Log.w(TAG, msg);
                    break;
                case ERROR:
                    Log.e(TAG, msg);
                    break;
                // ASSERT is written at verbose level, not at the assert priority.
                case ASSERT:
                    Log.v(TAG, msg);
                    break;
            }
        }
    }

    public static void v(String TAG, String msg) {
        Log.v(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        Log.w(TAG, msg);
    }

    /**
     * Resolves filePath under the app's external files directory; any exception thrown while
     * resolving yields null, so callers must check.
     */
    public static File getStorageDir(String filePath) {
        try {
            return new File(GalteniaPublicApplication.getInsance().getExternalFilesDir(null), filePath);
        } catch (Exception e) {
            return null;
        }

    }

    public static void logToDocFile(String msg, String tag){
    }
}
