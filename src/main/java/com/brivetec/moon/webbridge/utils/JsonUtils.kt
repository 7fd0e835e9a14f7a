package com.brivetec.moon.webbridge.utils

import com.alibaba.fastjson.JSON

/**
 * JSON of the messages between the page's script and the app.
 */
object JsonUtils {
    /**
     * JvmStatic lets Java callers write JsonUtils.toJson without going through INSTANCE.
     */
    @JvmStatic
    fun toJson(value: Any?): String = JSON.toJSONString(value)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T = JSON.parseObject(json, clazz)
}
