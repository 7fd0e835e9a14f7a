/* Stand-in for China Unicom's account shield SDK (not served): its error log. */
package com.unicom.xiaowo.account.shield.utils;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void error(String message) {
        Log.e("UniAccountShield", String.valueOf(message));
    }
}
