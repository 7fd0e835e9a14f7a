/*
 * Stand-in for org.webrtc.Logging of the Qiniu WebRTC fork (not served): the fork adds i(), which the served
 * upstream build lacks, so the whole class stands here. Lines go to android.util.Log.
 */
package org.webrtc;

import android.util.Log;

public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
