package com.brivetec.moon.sdk.http.impl

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.brivetec.moon.sdk.http.IHttpResponse
import com.brivetec.moon.sdk.http.IResponseParser
import com.brivetec.moon.sdk.http.exception.HttpException

/**
 * Json响应解析：报文须为Json对象，公共字段（状态、提示、数据）由子类取出
 */
abstract class SdkHttpRespParser : IResponseParser {

    override fun parse(body: String, response: IHttpResponse) {
        // A syntax error and a Json null both end as the same format error with code -1.
        val json = try {
            JSON.parseObject(body)
        } catch (e: Exception) {
            null
        } ?: throw HttpException(-1, "响应数据格式错误")
        // Subclasses fill state, message and data from the parsed object.
        parseCommonData(json, response)
    }

    abstract fun parseCommonData(json: JSONObject, response: IHttpResponse)
}
