/*
 * Read-only data record for one image item that extends BaseModel and gets generated equals,
 * hashCode and copy.
 */
package cn.com.dranevex.car.ecology.imginput.model

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * Only step has a default, an empty string.
 */
data class ImgChildItemBindModel(
        val count: Int,
        val appCode: String,
        val imgId: String,
        val imgKey: String,
        val bgisCode: String?,
        val name: String?,
        val step: String? = "",
        val mustShoot: Boolean,
        val shootTime: String,
        val shootAddress: String?,
        val putType: String?
) : BaseModel()
