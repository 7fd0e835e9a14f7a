/*
 * Carries one read-only, nullable order detail URL, defaulting to null.
 */
package cn.com.dranevex.car.ecology.model.order

import com.brivetec.moon.sdk.http.common.BaseModel

data class OrderOtoH5Model(
    val orderDetailUrl: String? = null
) : BaseModel()
