/*
 * Stand-in for the Alibaba real-person verification SDK's client of Alibaba's TOP gateway and security
 * guard (not served). Neither can be reached here: calls answer nothing, which the plugins report as
 * an unknown error.
 */
package com.alibaba.security.rp.utils;

import android.util.Log;

import java.util.HashMap;

public final class TopHelper {

    private TopHelper() {
    }

    public static String callTopSync(String methodName, HashMap<String, String> params) {
        Log.w("RPSDKLOG", "TOP gateway not reachable: " + methodName);
        return null;
    }

    public static String getWuaTokenSync() {
        Log.w("RPSDKLOG", "security guard not available: no wua token");
        return null;
    }
}
