/*
 * Payload of a notification's extras for PushMsgReceiver: env must match the build, and jumpType,
 * messageType and orderType choose the jump.
 */
package cn.com.dranevex.car.ecology.common.push

import com.brivetec.moon.sdk.http.common.BaseModel

data class PushMsgModel(
    val env: String? = null,//推送环境（test、prod）
    val jumpType: String? = null,//跳转类型，
    val messageId: String? = null,//消息id
    val messageType: String? = null,//消息类型
    val orderId: String? = null,//订单id
    val orderType: String? = null//订单类型

) : BaseModel(){

}
