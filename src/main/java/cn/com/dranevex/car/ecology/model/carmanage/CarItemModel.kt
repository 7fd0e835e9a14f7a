/*
 * Holds one car record whose seventeen fields are all nullable and null by default, so an empty
 * instance can be built and filled later.
 */
package cn.com.dranevex.car.ecology.model.carmanage

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * As a data class, equals, hashCode, copy and toString cover every property; id is the only Int,
 * and is-prefixed fields are String? too.
 */
data class CarItemModel(
                    var brandId: String? = null,
                    var buyDate: String? = null,
                    var carSeriesId: String? = null,
                    var carSeriesName: String? = null,
                    var editType: String? = null,
                    var engineNum: String? = null,
                    var evaluationPrice: String? = null,
                    var frameNum: String? = null,
                    var id: Int? = null,
                    var userId: String? = null,
                    var isAuthorized: String? = null,
                    var isDefaultCar: String? = null,
                    var isNewNergy: String? = null,
                    var plateNum: String? = null,
                    var usedMileage: String? = null,
                    var vehicleBrand: String? = null,
                    var vehicleType: String? = null) : BaseModel()
