/*
 * Carries one home-page entry's login and car-binding requirements, jump settings, title, image
 * and floating-label text and colours, as a data model extending BaseModel.
 */
package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * Every property is a val defaulting to null, so callers can omit any of them.
 */
data class PorcelainBean(
    val mustLogin: Boolean? = null,
    val mustBindCar: Boolean? = null,
    val jumpType: Int? = null,
    val nativeKey: String? = null,
    val h5Url: String? = null,
    val thirdPartyMark: String? = null,
    val showZhongRuiAuth: Boolean? = null,

    val showBindCarAlert: Boolean? = null,

    val title: String? = null,
    val imageUrl: String? = null,

    val floatText: String? = null,
    val floatTextColor: String? = null,
    val floatColor: String? = null


) : BaseModel()
