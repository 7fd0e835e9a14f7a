package com.brivetec.moon.sdk.json

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.brivetec.moon.sdk.IJsonHelper

/**
 * [IJsonHelper] over fastjson.
 */
object FastJsonHelper : IJsonHelper {

    /**
     * Only the first non-blank character is looked at, so text that is not valid JSON still counts
     * as an array when it starts with "[".
     */
    override fun isJsonArray(json: String): Boolean = json.trim().startsWith("[")

    override fun toJson(any: Any): String = JSON.toJSONString(any)

    override fun toJsonArray(json: String): JSONArray = JSON.parseArray(json)

    /**
     * A null parse result becomes an empty list.
     */
    override fun <T> toList(json: String, clazz: Class<T>): List<T> = JSON.parseArray(json, clazz) ?: emptyList()

    override fun <T> toObject(json: String?, clazz: Class<T>): T? = try {
        // Any parse failure gives null instead of an exception.
        JSON.parseObject(json, clazz)
    } catch (e: Exception) {
        null
    }
}
