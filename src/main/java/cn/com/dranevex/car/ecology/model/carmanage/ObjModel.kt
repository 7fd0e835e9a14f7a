/*
 * Pairs two nullable strings, carType and carTypeName, in a BaseModel.
 */
package cn.com.dranevex.car.ecology.model.carmanage

import com.brivetec.moon.sdk.http.common.BaseModel

class ObjModel(var carType: String? = null, var carTypeName: String? = null) : BaseModel()
