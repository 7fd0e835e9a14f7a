package cn.com.dranevex.car.ecology.common.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the tap on a notification that PushManager.showNotification posted (action
 * com.brivetec.car.crm.notification): its extras (pageName, msgId and the page's extras) are a
 * push bundle for PushManager.tryProcessPush.
 */
class NotificationClickReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Marks the bundle as coming from a push before handing it on; with no extras, null is
        // passed.
        PushManager.tryProcessPush(intent.extras?.apply { putBoolean(PushManager.KEY_FROM_PUSH, true) })
    }
}
