/*
 * Immutable record of one banner: its title, image URL, jump fields, requirement flags and a
 * third-party mark, extending BaseModel.
 */
package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * Only jumpType is non-null, an Int defaulting to 0, while every other field defaults to null.
 */
data class BannerBean(val h5Url: String? = null,
                 val title: String? = null,
                 val imageUrl: String? = null,
                 val jumpType: Int = 0,
                 val mustBindCar: Boolean? = null,
                 val mustLogin: Boolean? = null,
                 val nativeKey: String? = null,
                 val showZhongRuiAuth:Boolean? = null,
                 val showBindCarAlert:Boolean? = null,
                 val thirdPartyMark: String? = null) : BaseModel()
