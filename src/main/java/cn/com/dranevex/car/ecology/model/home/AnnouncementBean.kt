/*
 * Immutable record of one announcement: its title, id, jump type with an H5 URL and native key,
 * plus nullable requirement flags.
 */
package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * jumpType is a String here but an Int in BannerBean, and the Boolean? flags keep null distinct
 * from false.
 */
data class AnnouncementBean(val h5Url: String? = null,
                             val id: String? = null,
                             val jumpType: String? = null,
                             val mustBindCar: Boolean? = null,
                             val mustLogin: Boolean? = null,
                             val nativeKey: String? = null,
                             val showZhongRuiAuth:Boolean? = null,
                             val showBindCarAlert:Boolean? = null,
                             val title: String? = null) : BaseModel()
