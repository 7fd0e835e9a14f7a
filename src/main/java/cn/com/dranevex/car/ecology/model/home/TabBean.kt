/*
 * Pairs a tab's type with its display name; both are mutable and nullable.
 */
package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

data class TabBean(var type: String? = null, var typeName: String? = null) : BaseModel()
