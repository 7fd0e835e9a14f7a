/*
 * Pairs an optional image path and putType, both null unless set.
 */
package cn.com.dranevex.car.ecology.imginput.model

import com.brivetec.moon.sdk.http.common.BaseModel

data class UpImgListItem(
        var path: String? = null,
        var putType: String? = null ) : BaseModel()
