/*
 * Stand-in for WeBank's logger (not served): lines go to android.util.Log while enabled.
 */
package com.webank.normal.tools;

import android.util.Log;

public class WLogger {

    private static boolean enabled;
    private static String prefix = "";

    public static void setEnable(boolean enable, String tag) {
        enabled = enable;
        prefix = tag;
    }

    public static void localLogFileName(String name) {
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(prefix + tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(prefix + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(prefix + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(prefix + tag, msg);
    }
}
