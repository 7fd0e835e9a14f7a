/*
 * Model extending BaseModel that carries a single hidden-or-shown flag.
 */
package cn.com.dranevex.car.ecology.bridge

import com.brivetec.moon.sdk.http.common.BaseModel

data class HideModel(val isHidden: Boolean) : BaseModel()
