/*
 * Holds one row of the rights or insurance list. Every field is nullable and defaults to null, so
 * a missing key stays null, and the view holder then shows empty text or a placeholder image.
 */
package cn.com.dranevex.car.ecology.page.carlife

import com.brivetec.moon.sdk.http.common.BaseModel

data class CarTransactionItemModel(
        val commodityType: String? = null,
        val description: String? = null,
        val h5Url: String? = null,
        val imageUrl: String? = null,
        val jumpType: String? = null,
        val name: String? = null,
        val price: Float? = null,
        val pricePrefix: String? = null,
        val priceSuffix: String? = null,
        val mustBindCar: Boolean? = null,
        val mustLogin: Boolean? = null,
        val nativeKey: String? = null,
        val showZhongRuiAuth: Boolean? = null,
        val showBindCarAlert: Boolean? = null
) : BaseModel()
