/*
 * Holds share content from the server; every field is optional and defaults to null.
 */
package cn.com.dranevex.car.ecology.page.setting

import com.brivetec.moon.sdk.http.common.BaseModel

data class ShareModel(
        val orcodeUrl: String? = null,
        val remotePreTrialDesc: String? = null,
        val remotePreTrialH5Url: String? = null,
        val title: String? = null
) : BaseModel()
