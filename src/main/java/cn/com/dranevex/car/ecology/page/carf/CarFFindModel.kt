/*
 * Holds a nullable list of CarFFindModelItem entries plus hasdata and timestamp strings, all
 * defaulting to null.
 */
package cn.com.dranevex.car.ecology.page.carf

import com.brivetec.moon.sdk.http.common.BaseModel

data class CarFFindModel(
    val hasdata: String? = null,
    val newList: List<CarFFindModelItem>? = null,
    val timestamp: String? = null
) : BaseModel()
