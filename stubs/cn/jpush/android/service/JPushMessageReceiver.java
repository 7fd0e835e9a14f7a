/*
 * Stand-in for the JPush client SDK (not served). The SDK hands what it receives to the receiver that the app declares
 * in its manifest for ACTION_RECEIVE_MESSAGE with its package as category; here that is one broadcast (see
 * PushDelivery) whose EXTRA_KIND tells an opened notification (its extras), a custom message and an alias result apart.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    static final String EXTRA_KIND = "cn.jpush.android.KIND";
    static final String EXTRA_VALUE = "cn.jpush.android.VALUE";
    static final String KIND_NOTIFICATION_OPENED = "notification_opened";
    static final String KIND_MESSAGE = "message";
    static final String KIND_ALIAS = "alias";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) return;
        String kind = intent.getStringExtra(EXTRA_KIND);
        String value = intent.getStringExtra(EXTRA_VALUE);
        if (KIND_NOTIFICATION_OPENED.equals(kind)) {
            NotificationMessage message = new NotificationMessage();
            message.notificationExtras = value;
            onNotifyMessageOpened(context, message);
        } else if (KIND_MESSAGE.equals(kind)) {
            CustomMessage message = new CustomMessage();
            message.message = value;
            onMessage(context, message);
        } else if (KIND_ALIAS.equals(kind)) {
            onAliasOperatorResult(context, new JPushMessage(value));
        }
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
