/*
 * Stand-in for the Alibaba biometrics SDK's logger (not served): messages go to the platform log.
 */
package com.alibaba.security.biometrics.util;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "RPSDKLOG";

    /** Whether detail logging is on. */
    public static boolean ENABLE = true;

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, t.toString(), t);
    }
}
