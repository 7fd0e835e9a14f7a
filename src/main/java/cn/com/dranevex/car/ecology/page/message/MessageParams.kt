/*
 * Request body for the message list endpoint, sent as JSON, with a message type filter and paging
 * fields that default to page 1 of 10.
 */
package cn.com.dranevex.car.ecology.page.message

import cn.com.dranevex.car.ecology.common.http.ApiListRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/message/getMessageList")
class MessageParams : ApiListRequestParam(){
    var type: Int? = null
    var pageNo: Int = 1
    var pageSize: Int = 10
    override fun isUseJsonFormat() = true
}
