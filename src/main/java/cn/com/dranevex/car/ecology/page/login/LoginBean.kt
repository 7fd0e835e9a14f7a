/*
 * Holds a login response with mobile, token, user id, unionid and an Int bind flag, each nullable
 * and defaulting to null.
 */
package cn.com.dranevex.car.ecology.page.login

import com.brivetec.moon.sdk.http.common.BaseModel

data class LoginBean constructor(
    val isNeedBindMobile: Int? = null,
    val mobile: String? = null,
    val token: String? = null,
    val userId: String? = null,
    val unionid: String? = null
) : BaseModel()
