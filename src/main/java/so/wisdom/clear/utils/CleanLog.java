/*
 * Static logging wrapper that uses one shared tag and puts the caller's name in front of each
 * message; debug and info output is dropped unless setDebug(true) was called, while error always
 * logs.
 */
package so.wisdom.clear.utils;

import android.util.Log;

public class CleanLog {
    private static boolean debugEnabled;
    private static final String TAG = "[MindClear]";

    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static boolean isDebug() {
        // Writes the flag to the debug log on every call, whatever its value.
        Log.d(TAG, "isDebug:" + debugEnabled + "||false");
        return debugEnabled;
    }

    public static void debug(String name, String msg) {
        if (debugEnabled) {
            Log.d(TAG, name + " : " + msg);
        }
    }

    public static void info(String name, String msg) {
        if (debugEnabled) {
            Log.i(TAG, name + " : " + msg);
        }
    }

    public static void error(String name, String msg) {
        Log.e(TAG, name + " : " + msg);
    }
}
