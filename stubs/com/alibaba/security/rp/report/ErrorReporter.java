/*
 * Stand-in for the Alibaba real-person verification SDK's error reporter (not served): reports go to
 * the log.
 */
package com.alibaba.security.rp.report;

import android.util.Log;

public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(String type, String module, String message, String cause, String detail, String extra) {
        Log.e("RPSDKLOG", type + "/" + module + ": " + message + " (" + cause + ") " + detail + (extra == null ? "" : " " + extra));
    }
}
