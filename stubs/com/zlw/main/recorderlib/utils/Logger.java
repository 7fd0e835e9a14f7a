/* Stand-in for the zlw recorder library (not served): its log, written only while enabled (field b). */
package com.zlw.main.recorderlib.utils;

import android.util.Log;

public final class Logger {
    public static boolean b;

    private Logger() {
    }

    /** An error. */
    public static void b(String tag, String msg) {
        if (b) Log.e(tag, msg);
    }

    /** Information. */
    public static void c(String tag, String msg) {
        if (b) Log.i(tag, msg);
    }
}
