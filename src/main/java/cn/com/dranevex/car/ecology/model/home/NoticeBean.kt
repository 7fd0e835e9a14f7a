/*
 * Describes a notice by its text, image and jump fields, plus Boolean flags about login, car
 * binding and alerts. Every field is nullable, so any may be absent.
 */
package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * Only imageUrl is a var, so it can be replaced after construction.
 */
data class NoticeBean(
        val h5Url: String? = null,
        val jumpType: Int? = null,
        val mustBindCar: Boolean? = null,
        val mustLogin: Boolean? = null,
        val nativeKey: String? = null,
        val thirdPartyMark: String? = null,
        val showZhongRuiAuth: Boolean? = null,
        val showBindCarAlert: Boolean? = null,
        val noticeType: String? = null,
        var imageUrl: String? = null,
        val text: String? = null) : BaseModel()
