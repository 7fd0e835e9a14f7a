/*
 * Plain data holder whose eight fields are all strings, including id and imgId.
 */
package cn.com.dranevex.car.ecology.widget.upload

import com.brivetec.moon.sdk.http.common.BaseModel

data class DynamicImgCallBackModel(
        val appCode: String,
        val bgisCode: String,
        val completed: String,
        val id: String,
        val imgId: String,
        val imgKey: String,
        val name: String,
        val url: String
) : BaseModel()
