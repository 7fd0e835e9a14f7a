/*
 * Mutable record for one image item where every field except id and imgId has a default, so it can
 * be built from those two alone.
 */
package cn.com.dranevex.car.ecology.imginput.model

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * require defaults to true and completed to false.
 */
data class ImgChildItemModelChange (
        var bgisCode: String? = null,
        var id: Int,
        var imgId: String,
        var name: String? = null,
        var require: Boolean = true,
        var count: Int = 0,
        var imgKey: String? = null,
        var url: String?  = null,
        var imgPath: String? = null,
        var position: Int =0,
        var imgCreateTime: Long = 0,
        var completed: Boolean = false,
        var sampleImgKey: String? = null,
        var sampleImgUrl: String? = null
): BaseModel()
