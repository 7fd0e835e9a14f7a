/*
 * Holds one recommended item as a BaseModel; every field is nullable and defaults to null, so any
 * value not given when the bean is built stays null.
 */
package cn.com.dranevex.car.ecology.page.carlife

import com.brivetec.moon.sdk.http.common.BaseModel

data class RecommendBean(
        val commodityType: String? = null,
        val description: String? = null,
        val h5Url: String? = null,
        val imageUrl: String? = null,
        val jumpType: String? = null,
        val mustBindCar: Boolean? = null,
        val mustLogin: Boolean? = null,
        val name: String? = null,
        val nativeKey: String? = null,
        var price: Float? = null,
        val pricePrefix: String? = null,
        val priceSuffix: String? = null,
        val showBindCarAlert: Boolean? = null,
        val showZhongRuiAuth: Boolean? = null,
        val thirdPartyMark: String? = null
) : BaseModel()
