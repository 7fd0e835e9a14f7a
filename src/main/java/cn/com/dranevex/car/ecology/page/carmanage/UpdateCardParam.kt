/*
 * Request body for /vehicle/updateVehicleInfo, sent as JSON because isUseJsonFormat returns true.
 * In edit mode, AddCarFragment sets every field except evaluationPrice, taking id, userId, brand
 * and series from the stored car.
 */
package cn.com.dranevex.car.ecology.page.carmanage

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * Description :修改车辆参数
 */
@HttpRequest(value = ["/vehicle/updateVehicleInfo"])
class UpdateCardParam : ApiRequestParam() {
    override fun isUseJsonFormat(): Boolean {
        return true
    }

    var usedMileage: String? = null
    var id: Int? = null
    var vehicleBrand: String? = null
    var plateNum: String? = null
    var evaluationPrice: String? = null
    var buyDate: String? = null
    var userId: String? = null
    var frameNum: String? = null
    var brandId: String? = null
    var isNewNergy: String? = null
    var carSeriesId: String? = null
    var carSeriesName: String? = null
    var engineNum: String? = null

}
