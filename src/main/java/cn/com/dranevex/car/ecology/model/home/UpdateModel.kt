/*
 * Describes an app update: version, system code, download link, title and content.
 */
package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * Only upgradeBelow is a var, so only it can be reassigned after construction.
 */
data class UpdateModel(
    val latestVersion: String? = null,
    val sysCode: String? = null,
    val downloadUrl: String? = null,
    val title: String? = null,
    var upgradeBelow: String? = null,
    val upgradeContent: String? = null
) : BaseModel()
