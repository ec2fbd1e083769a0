package com.galtenia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

/**
 * Integrity check of the running app, used by MyLog to stop logging on a tampered install.
 */
public class AppInstallUtil {
    private static Boolean hookFrameworkLoaded;

    /**
     * True when a hooking framework (Xposed) is loaded into the process, or, for a published
     * build, when the app is debuggable or a debugger is attached. False on a normal install.
     */
    public static boolean isAppVulnerable(Context context, boolean isPublish) {
        if (isHookFrameworkLoaded()) return true;
        if (!isPublish) return false;
        boolean debuggable = context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable || Debug.isDebuggerConnected();
    }

    private static boolean isHookFrameworkLoaded() {
        if (hookFrameworkLoaded == null) {
            boolean loaded;
            try {
                Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader());
                loaded = true;
            } catch (ClassNotFoundException e) {
                loaded = false;
            }
            hookFrameworkLoaded = loaded;
        }
        return hookFrameworkLoaded;
    }
}
