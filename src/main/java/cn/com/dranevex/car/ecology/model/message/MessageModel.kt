package cn.com.dranevex.car.ecology.model.message

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * Every field is nullable with no default, so callers must pass all thirteen values explicitly.
 * createTime is a Long while updateTime is a String, so the two times cannot be compared directly.
 */
data class MessageModel(
        var content: String?,//详情
        var createTime: Long?,//发送时间
        var id: String?,//消息id
        var userId: String?,//用户id
        var jumpUrl: String?,//跳转链接
        var messageType: String?,//消息业务类型
        var jumpType: String?,//跳转类型
        var orderId: String?,//订单编号
        var orderType: String?,//订单类型
        var title: String?,//标题
        var type: String?,//消息类型
        var updateTime: String?,//更新时间
        var status: Int?//是否已读
) : BaseModel()
