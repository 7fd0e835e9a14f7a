package cn.com.dranevex.car.ecology.page.message

import cn.com.dranevex.car.ecology.common.http.ApiListRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * 接口：批量清除消息的未读状态
 */
@HttpRequest("/app/message/clearAllUnReadStatus")
class ClearAllMessageParams : ApiListRequestParam()
