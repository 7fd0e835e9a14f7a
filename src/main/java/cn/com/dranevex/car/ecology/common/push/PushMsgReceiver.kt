/*
 * Receives JPush callbacks. Custom messages go to PushManager.processPushData. The extras of an
 * opened notification are parsed into a PushMsgModel, which is acted on only when env matches the
 * build: test for debug, prod for release. If the application is running, the jump happens at
 * once; otherwise the launcher activity is relaunched in a fresh task with the model in its
 * bundle. A jump of type "1" with order messages fetches an order detail URL over HTTP and opens
 * it in the web page.
 */
package cn.com.dranevex.car.ecology.common.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.com.dranevex.car.ecology.model.order.OrderOtoH5Model
import cn.com.dranevex.car.ecology.page.order.GetOTOH5UrlParam
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.VersionUtils
import com.brivetec.moon.sdk.log.LogUtil
import yx.sdk.page.PageIntent

class PushMsgReceiver : JPushMessageReceiver() {
    val TAG = "JG-Push"

    /**
     * Alias operations such as JPushUtil.setAliasAndTags report back here; the result is only
     * logged.
     */
    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        super.onAliasOperatorResult(context, message)
        LogUtil.e(TAG, "[onAliasOperatorResult] $message")
    }

    override fun onMessage(context: Context?, message: CustomMessage?) {
        super.onMessage(context, message)
        LogUtil.e(TAG, "[onMessage] $message")
        message?.message?.let { PushManager.processPushData(it) }
    }


    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        LogUtil.e(TAG, "[onMessage] $message")
        val data = Sdk.json().toObject(message?.notificationExtras, PushMsgModel::class.java)

        // Any other env value, null included, is ignored in both builds.
        if (data !=null) {
            if (VersionUtils.isDebug() && data.env == "test") {
                dispatchMessage(data!!)
            }
            if (!VersionUtils.isDebug() && data.env == "prod"){
                dispatchMessage(data!!)
            }

        }
    }


    //消息分发
    fun dispatchMessage(model: PushMsgModel) {
        // When the application is not running, the model is stored as a Serializable under
        // KEY_PUSH_DATA in the relaunch bundle, together with the KEY_FROM_PUSH flag.
        if(Sdk.application()?.isRunning() == true){
            handleJump(model)
        }else{
            val bundle = Bundle()
            bundle.putBoolean(PushManager.KEY_FROM_PUSH, true)
            bundle.putSerializable(PushManager.KEY_PUSH_DATA, model)

            val intent = Sdk.app().packageManager.getLaunchIntentForPackage(Sdk.app().packageName)!!.apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            val restartIntent = Intent.makeRestartActivityTask(intent.component)
            restartIntent.putExtras(bundle)

            // A request code of its own, as in PushManager.routeToPage, so no earlier restart's extras are reused.
            val revealExit = PendingIntent.getActivity(Sdk.app(), System.currentTimeMillis().toInt(), restartIntent, 0)
            try {
                revealExit.send()
            } catch (e: PendingIntent.CanceledException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Acts only when jumpType, messageType and orderType are all "1" and orderId is non-empty. It
     * requests the order's H5 URL with the path parameters "CF_002" and then orderId. If the
     * response has a non-empty orderDetailUrl, it opens common/web with that URL and eventType
     * "1".
     */
    fun handleJump(model: PushMsgModel) {
        when(model.jumpType){
            "1"-> {
                if (model.messageType == "1" && model.orderType == "1"){
                    if (model.orderId.isNullOrEmpty()) return
                    val intent = PageIntent()
                    val getOrderUrl = GetOTOH5UrlParam()
                    getOrderUrl.addPathParam("CF_002")
                    getOrderUrl.addPathParam(model.orderId)

                    Sdk.http().get(getOrderUrl, { response: OrderOtoH5Model ->
                        if (!response.orderDetailUrl.isNullOrEmpty()){
                            intent.pageName = "common/web"
                            intent.putExtra("url", response.orderDetailUrl)
                            intent.putExtra("eventType", "1")
                            Sdk.page().gotoPage(intent)
                        }
                    } )

                }
            }
            "2"-> {}
            else -> {}
        }


    }
}
