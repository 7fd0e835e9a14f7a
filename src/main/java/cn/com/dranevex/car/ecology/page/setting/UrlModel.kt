/*
 * Nullable name and URL pair read from server responses, such as the licence image list.
 */
package cn.com.dranevex.car.ecology.page.setting

import com.brivetec.moon.sdk.http.common.BaseModel

data class UrlModel(val name: String? = null, val url: String? = null) : BaseModel()
