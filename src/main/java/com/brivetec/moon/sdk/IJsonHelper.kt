/*
 * Declares JSON helpers for detecting arrays, serializing objects, and parsing text into a
 * fastjson JSONArray, a typed list or a nullable single object.
 */
package com.brivetec.moon.sdk

import com.alibaba.fastjson.JSONArray

/**
 * Json辅助类
 */
interface IJsonHelper {
    /**
     * 是否是Json数组格式
     */
    fun isJsonArray(json: String): Boolean

    fun toJson(any: Any): String
    fun toJsonArray(json: String): JSONArray
    fun <T> toList(json: String, clazz: Class<T>): List<T>
    fun <T> toObject(json: String?, clazz: Class<T>): T?
}
