/*
 * Turns raw push JSON into either a system notification or a page jump, and resumes a jump after
 * the app has been relaunched. processPushData parses a PushModel and passes it to
 * showNotification or routeToPage according to its type. routeToPage navigates in place when the
 * app is in front; otherwise it restarts the launcher activity with a bundle flagged
 * KEY_FROM_PUSH. tryProcessPush reads that flag from a launch bundle, reports the msgId to the
 * server and opens the stored page. All the logic is in the companion object, which keeps no state
 * between calls.
 */
package cn.com.dranevex.car.ecology.common.push

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import cn.com.dranevex.car.ecology.common.LoginPrefs
import com.brivetec.moon.sdk.app.base.page.BaseActivity
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.post
import com.brivetec.moon.sdk.common.IDestroable
import com.brivetec.moon.sdk.log.LogUtil
import com.brivetec.moon.sdk.log.TAG
import share.moon.meili.com.qiniu.floatwindow.VideoStatus
import yx.sdk.page.PageIntent

/**
 * Instances hold only the hasDestroyed flag, and all push handling is reached through the
 * companion object without an instance.
 */
class PushManager : IDestroable {

    override var hasDestroyed = false

    companion object {

        fun register() {
        }

        fun unregister() {
        }

        /**
         * Boolean bundle key marking a launch as coming from a push; tryProcessPush ignores any
         * bundle where it is not true.
         */
        const val KEY_FROM_PUSH = "key_from_push"

        /**
         * PushMsgReceiver puts its serialized PushMsgModel under this key in its relaunch bundle.
         */
        const val KEY_PUSH_DATA = "push_data"


        /**
         * Opens the page named in the push. If the application is running with its top activity in
         * front, it navigates there only when logged in, and does nothing when logged out.
         * Otherwise it relaunches the app, passing pageName, roomID and auditinfo in the bundle
         * shape that tryProcessPush reads.
         */
        fun routeToPage(model: PushModel) {
            val data = model.data ?: return
            val pageName = data.pageName
            val extra = data.extra
            // A non-map or unparsable extra gives a null map; the values read below are then
            // null and are passed on as such.
            val extraMap = Sdk.json().toObject(extra, Map::class.java) as? Map<String, Any>
            val roomID = extraMap?.get("roomtoken") as? String
            val audit = extraMap?.get("auditinfo") as? String
            // While VideoStatus.isLiving equals 90020, the push is dropped without any navigation.
            if (VideoStatus.isLiving == 90020) {
                return
            }
            if (Sdk.application()?.isRunning() == true && (Sdk.page().topActivity as BaseActivity).isFront()) {
                if (LoginPrefs.isLogin()) {
                    val intent = PageIntent()
                    intent.putExtra("roomID",roomID)
                    intent.putExtra("auditinfo",audit)
                    intent.pageName = pageName
                    Sdk.page().gotoPage(intent)
                }
            } else {
                val bundle = Bundle()
                bundle.putBoolean(KEY_FROM_PUSH, true)
                bundle.putString("roomID", roomID)
                bundle.putString("auditinfo", audit)
                bundle.putString("pageName", pageName)

                val intent = Sdk.app().packageManager.getLaunchIntentForPackage(Sdk.app().packageName)!!.apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // makeRestartActivityTask clears any existing task and starts that component as
                // its new root, so the extras reach a fresh launcher activity.
                val restartIntent = Intent.makeRestartActivityTask(intent.component)
                restartIntent.putExtras(bundle)

                // A request code of its own, so that no earlier restart's PendingIntent and extras are reused.
                val revealExit = PendingIntent.getActivity(Sdk.app(), System.currentTimeMillis().toInt(), restartIntent, 0)
                try {
                    revealExit.send()
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }

            }
        }

        /**
         * Posts a high-priority notification that cancels itself when tapped, and the tap sends a
         * broadcast rather than opening an activity. If the title is empty, the app label is used
         * in its place.
         */
        fun showNotification(model: PushModel) {
            val data = model.data ?: return
            var title = data.title
            if (TextUtils.isEmpty(title)) {
                val packageManager = Sdk.app().packageManager
                val applicationInfo = Sdk.app().applicationInfo
                title = packageManager.getApplicationLabel(applicationInfo)?.run { "$this" }
            }
            val content = data.content
            val pageName = data.pageName
            val extra = data.extra
            val bundle = Bundle()
            bundle.putString("pageName", pageName)
            bundle.putString("msgId", model.msgId)
            // Extra entries are copied only when there is also a page name. Each value becomes a
            // string, so extra {"a":"x","b":null} yields a="x" and b="null".
            if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(extra)) {
                val extraMap = Sdk.json().toObject(extra, Map::class.java) as? Map<Any, Any?>

                val pageBundle = Bundle()
                extraMap?.forEach {
                    pageBundle.putString(it.key.toString(), it.value.toString())
                }
                // putAll overwrites existing keys, so an extra entry named pageName or msgId
                // replaces the value set above.
                bundle.putAll(pageBundle)
            }
            val notiStyle = NotificationCompat.BigTextStyle()
            notiStyle.setBigContentTitle(title)
            notiStyle.bigText(content)

            val builder = NotificationCompat.Builder(Sdk.app())
            builder.setStyle(notiStyle)
            builder.setContentTitle(title)
            builder.setContentText(content)
            builder.priority = Notification.PRIORITY_HIGH
            builder.setAutoCancel(true)
            val intent = Intent("com.brivetec.car.crm.notification")
            intent.putExtras(bundle)
            // The id is the truncated current time, so each notification usually gets a new id and
            // does not replace an earlier one; its PendingIntent takes the id as its request code.
            val id = System.currentTimeMillis().toInt()
            // FLAG_UPDATE_CURRENT replaces the extras of any live PendingIntent that has the same
            // request code with these.
            val pendingIntent = PendingIntent.getBroadcast(Sdk.app(), id,intent, PendingIntent.FLAG_UPDATE_CURRENT)
            builder.setContentIntent(pendingIntent)

            val notification = builder.build()
            val manager = Sdk.app().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(id, notification)
        }

        /**
         * Marks a message as handled by posting UpdatePushMsgState with the msgId as a path
         * parameter. A null bundle or a missing msgId sends nothing. Any exception is swallowed,
         * and the outcome is only logged.
         */
        fun notify2Server(bundle: Bundle?) {
            try {
                val msgId = bundle?.getString("msgId") ?: return
                val updatePushMsgState = UpdatePushMsgState().apply {
                    addPathParam(msgId)
                }
                Sdk.http().post(updatePushMsgState) { success: Boolean ->
                    LogUtil.e(TAG, "notify2Server finish : $msgId  is success: $success")
                }
            } catch (e: Exception) {

            }
        }

        /**
         * Unparsable data is dropped. A missing type counts as 0 and shows a notification, type 1
         * routes straight to the page, and any other type is ignored.
         */
        fun processPushData(data: String) {
            LogUtil.e("pushData", data)
            val model = try {
                Sdk.json().toObject(data, PushModel::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            if (model != null) {
                if (model.type == null) model.type = 0
                when (model.type) {
                    0 -> {
                        showNotification(model)
                    }
                    1 -> {
                        routeToPage(model)
                    }
                }
            }

        }

        /**
         * Acts only on a bundle whose KEY_FROM_PUSH is true. The report to the server is sent even
         * when no page name follows. Navigation then runs after 300 ms, and the whole bundle is
         * passed on as page extras.
         */
        fun tryProcessPush(bundle: Bundle?) {
            if (bundle == null) return
            if (!bundle.getBoolean(KEY_FROM_PUSH, false)) return
            notify2Server(bundle)
            val pageName = bundle.getString("pageName")
            if(TextUtils.isEmpty(pageName)) {
                return
            }
            post(300) {
                val intent = PageIntent(pageName, "fromMain")
                intent.putExtras(bundle)
                Sdk.page().gotoPage(intent)
            }
        }
    }
}
