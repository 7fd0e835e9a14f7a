/*
 * Model extending BaseModel that carries a single title string.
 */
package cn.com.dranevex.car.ecology.bridge

import com.brivetec.moon.sdk.http.common.BaseModel

data class TitleModel(val title: String) : BaseModel()
