package cn.com.dranevex.car.ecology.widget.upload

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * 动态图片分组
 */
data class DynamicImgGroupModel(
        val id: String,
        val name: String,
        val version: String,
        val imgList: List<DynamicImgItemModel>
) : BaseModel()
