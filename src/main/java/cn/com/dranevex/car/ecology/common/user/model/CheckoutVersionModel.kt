/*
 * Holds the fields of a version check result as nullable strings that default to null, extending
 * the SDK's BaseModel.
 */
package cn.com.dranevex.car.ecology.common.user.model

import com.brivetec.moon.sdk.http.common.BaseModel

data class CheckoutVersionModel(
        var upgradeBelow: String? = null,
        var description: String? = null,
        var contactWay: String? = null,
        var version: String? = null,
        var url: String? = null
) : BaseModel()
