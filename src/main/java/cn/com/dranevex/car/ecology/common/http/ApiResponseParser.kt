/*
 * Parses the common reply envelope by copying status, message and data onto the response. Status
 * 600 starts a re-login, and status 700 posts the name-authentication event. Any nonzero status
 * then shows a toast and throws HttpException.
 */
package cn.com.dranevex.car.ecology.common.http

import cn.com.dranevex.car.ecology.util.ReLoginDelegate
import cn.com.dranevex.car.ecology.util.postNameAuthEvent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.sdk.http.IHttpResponse
import com.brivetec.moon.sdk.http.exception.HttpException
import com.brivetec.moon.sdk.http.impl.SdkHttpRespParser

/**
 * 错误处理方式：业务错误（含登录错误、认证错误）提示后抛出[HttpException]
 * */
open class ApiResponseParser : SdkHttpRespParser() {

    override fun parseCommonData(json: JSONObject, response: IHttpResponse) {
        // A reply without status fails here with a NullPointerException before any field is set.
        val state = json.getInteger("status")!!
        response.state = state
        response.message = json.getString("message") ?: ""
        response.data = json.getString("data")
        // Only object data is rewritten; arrays and plain values keep the text that getString
        // returned.
        if (response.data?.startsWith("{") == true) {
            // 重新序列化时保留值为 null 的字段
            response.data = JSON.toJSONString(json.getJSONObject("data"), SerializerFeature.WriteMapNullValue)
        }
        if (response.state == 600) {
            // 没有登录
            ReLoginDelegate.reLogin("登录已过期，请重新登录")
        }
        if (response.state == 700) {
            // 没有认证
            postNameAuthEvent()
        }

        // Since 600 and 700 are nonzero, they also toast and throw after their side effects. For
        // example, status 600 triggers a re-login, then throws HttpException(600, message).
        if (response.state != 0) {
            ToastUtil.show(response.message)
            throw HttpException(response.state, response.message)
        }
    }
}
