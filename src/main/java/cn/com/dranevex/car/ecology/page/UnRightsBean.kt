/*
 * Holds one coupon's id, name, url and validity start and end dates as nullable strings, all
 * defaulting to null.
 */
package cn.com.dranevex.car.ecology.page

import com.brivetec.moon.sdk.http.common.BaseModel

data class UnRightsBean(
    var couponId: String? = null,
    var name: String? = null,
    var url: String? = null,
    var validEndDate: String? = null,
    var validStartDate: String? = null
) : BaseModel()
