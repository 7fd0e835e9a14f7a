/*
 * Describes one image item's identifiers, requirement, count and stored image; only
 * isBindServerSuccess is mutable and starts false.
 */
package cn.com.dranevex.car.ecology.widget.upload

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * As a data class, equals and copy cover every constructor field, isBindServerSuccess included.
 */
data class DynamicImgItemModel(
        val id:String?,
        val imgId: String,
        val bgisCode: String,
        val name: String,
        val require: Boolean?,
        val count:Int?,

        val imgKey: String?,
        val imgUrl: String?,
        var isBindServerSuccess: Boolean = false
) : BaseModel()
