/*
 * Wraps one logo string, empty by default, in a BaseModel subclass.
 */
package cn.com.dranevex.car.ecology.model.carmanage

import com.brivetec.moon.sdk.http.common.BaseModel

class CarBrandAttach(val brandLogo : String = "") : BaseModel()
