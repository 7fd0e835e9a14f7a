/*
 * Stand-in for the card scanner's logger (renamed vendor code; not served): writes to Logcat.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    private static final String TAG = "OcrScanner";

    private Logger() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
