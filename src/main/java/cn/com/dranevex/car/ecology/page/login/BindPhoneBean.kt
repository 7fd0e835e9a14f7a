package cn.com.dranevex.car.ecology.page.login

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * isNeedBindMobile carries Y or N as text rather than a Boolean, and null when absent.
 */
data class BindPhoneBean(
    /**
     * 是否需要绑定手机号	Y-是,N-否
     */
    val isNeedBindMobile: String? = null,

    /**
     * 用户手机号
     */
    val mobile: String? = null,

    /**
     * Token	业务token
     */
    val token: String? = null,

    /**
     * unionid	微信用户唯一ID
     */
    val unionid: String? = null,

    /**
     * 账号ID	用户ID
     */
    val userId: String? = null
): BaseModel()
