/*
 * Holds the scan user id and the signing settings as global state. config initializes InternalOCR,
 * stores the user id and returns an OCRConfig builder. The builder's setters write straight into
 * this object's fields and maps. Every builder shares those maps, so repeated configuration adds
 * to them, and a repeated key replaces the earlier value.
 */
package com.brivetec.moon.ocr.evrozo

import android.app.Application
import com.brivetec.moon.ocr.IOCRComponent

object MoonTROCR {

    /**
     * 用于扫描的用户id
     */
    var userId = ""
        /**
         * The only writer is config.
         */
        private set

    /**
     * 用于获取签名字段的地址
     */
    private var internalLocalPath = ""
    val localSignUrl get() = internalLocalPath

    /**
     * The getter always returns an empty string.
     */
    val signApiHost: String
        get() = ""
    internal val mSignParams = mutableMapOf<String, String>()
    internal val mSignHeaders = mutableMapOf<String, String>()

    class OCRConfig {
        fun setLocalSignUrl(url: String): OCRConfig {
            internalLocalPath = url
            return this@OCRConfig
        }

        fun addLocalSignParam(key: String, value: String): OCRConfig {
            val tempValue = value.toString()
            //判断不能添加空数据
            if (key.isNullOrEmpty() || tempValue.isNullOrEmpty()) return this

            mSignParams.put(key, tempValue)
            return this
        }


        fun addSignHeader(key: String?, value: Any?): OCRConfig {
            // Because Kotlin's toString on a null Any? gives "null", a null value is stored as the
            // text "null" and is not skipped.
            val tempValue = value.toString()
            //判断不能添加空数据
            if (key.isNullOrEmpty() || tempValue.isNullOrEmpty()) return this

            // key cannot be null here, since the check above returns on a null or empty key.
            mSignHeaders[key!!] = tempValue
            return this
        }

        fun <T> addSignHeaders(headers: Map<String, T>): OCRConfig {
            // Each entry goes through addSignHeader, so entries with an empty key or an empty
            // value are dropped one at a time.
            headers.forEach { entry ->
                addSignHeader(entry.key, entry.value.toString())
            }
            return this
        }


    }

    /**
     * JvmOverloads gives Java callers an overload without userId, and JvmStatic lets them call
     * config as a static method.
     */
    @kotlin.jvm.JvmOverloads
    @kotlin.jvm.JvmStatic
    fun config(application: Application, userId: String = "tempAppId"): OCRConfig {
        InternalOCR.init(application)
        this.userId = userId

        return OCRConfig()
    }
}
