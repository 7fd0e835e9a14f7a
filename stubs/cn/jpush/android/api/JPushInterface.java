/*
 * Stand-in for the JPush client SDK (not served). No push service is reached: init and alias binding are only
 * logged; messages reach the app through JPushMessageReceiver's broadcast (see there).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void init(Context context) {
        Log.i("JPush", "init " + context.getPackageName());
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        Log.i("JPush", "alias #" + sequence + " = " + newAlias);
    }
}
