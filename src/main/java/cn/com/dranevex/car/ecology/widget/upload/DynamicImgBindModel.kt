package cn.com.dranevex.car.ecology.widget.upload

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * 动态图片绑定model
 */
data class DynamicImgBindModel(
        val appCode: String,
        val imgId: Long,
        val bgisCode: String,
        val name: String,
        val count: Int?,
        val imgKey: String
) : BaseModel()
