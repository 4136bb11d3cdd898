/*
 * Forwards messages to android.util.Log at debug, error, verbose or warn level only while the
 * static enabled flag is true. The flag defaults to false, so output stays off until it is set.
 */
package cn.quaderex.common2.util;

import android.util.Log;

public class LogUtils {
    private static boolean enabled;

    public static void debug(String tag, String message) {
        if (enabled) {
            // Appending "" turns a null message into the text "null".
            Log.d(tag, message + "");
        }
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message + "");
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, message + "");
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message + "");
        }
    }

    public static void error(String tag, Throwable ex) {
        if (enabled) {
            Log.e(tag, "", ex);
        }
    }
}
