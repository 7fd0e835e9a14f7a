/*
 * Holds one tab entry from the server: its type code and title.
 */
package cn.com.dranevex.car.ecology.page.carf

import com.brivetec.moon.sdk.http.common.BaseModel

data class FindTabBean(val code:Int? = null, val value:String? = null) : BaseModel()
