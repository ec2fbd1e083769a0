// Stand-in for com.microblink.util.Log of the BlinkID SDK (outside code no registry serves):
// logs to android.util.Log, filling each "{}" in the message with the next argument.
package com.microblink.util;

public final class Log {

    private Log() {
    }

    public static void d(Object tag, String message, Object... args) {
        android.util.Log.d(tag(tag), format(message, args));
    }

    public static void i(Object tag, String message, Object... args) {
        android.util.Log.i(tag(tag), format(message, args));
    }

    public static void e(Object tag, String message, Object... args) {
        android.util.Log.e(tag(tag), format(message, args));
    }

    public static void e(Object tag, Throwable error, String message, Object... args) {
        android.util.Log.e(tag(tag), format(message, args), error);
    }

    private static String tag(Object tag) {
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    private static String format(String message, Object... args) {
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = message.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            out.append(message, from, at).append(arg);
            from = at + 2;
        }
        return out.append(message.substring(from)).toString();
    }
}
