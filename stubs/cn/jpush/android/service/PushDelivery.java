/*
 * Stand-in for the JPush push channel (not served): what the push service hands this device. A run gives it an opened
 * notification's extras or a custom message, and it delivers them, as the SDK does, by a broadcast to the receiver
 * that the app declares for JPushMessageReceiver.ACTION_RECEIVE_MESSAGE. It keeps the alias that the app bound last.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

public final class PushDelivery {
    private static volatile String alias;

    private PushDelivery() {
    }

    /** The alias that JPushInterface.setAlias bound last, or null. */
    public static String alias() {
        return alias;
    }

    /** The user opened a notification that carried these extras (a JSON object). */
    public static void openNotification(Context context, String extras) {
        deliver(context, JPushMessageReceiver.KIND_NOTIFICATION_OPENED, extras);
    }

    /** A custom (pass-through) message arrived. */
    public static void receiveMessage(Context context, String message) {
        deliver(context, JPushMessageReceiver.KIND_MESSAGE, message);
    }

    public static void bindAlias(Context context, String newAlias) {
        alias = newAlias;
        deliver(context, JPushMessageReceiver.KIND_ALIAS, newAlias);
    }

    private static void deliver(Context context, String kind, String value) {
        String pkg = context.getPackageName();
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(pkg).addCategory(pkg)
                .putExtra(JPushMessageReceiver.EXTRA_KIND, kind).putExtra(JPushMessageReceiver.EXTRA_VALUE, value));
    }
}
