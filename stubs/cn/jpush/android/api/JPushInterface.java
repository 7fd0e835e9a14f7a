/*
 * Stand-in for the JPush client SDK (not served). No push service is reached: init is only logged; the alias goes to
 * PushDelivery, which also hands messages to the app's JPushMessageReceiver (see there).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;
import cn.jpush.android.service.PushDelivery;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void init(Context context) {
        Log.i("JPush", "init " + context.getPackageName());
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        Log.i("JPush", "alias #" + sequence + " = " + newAlias);
        PushDelivery.bindAlias(context, newAlias);
    }
}
