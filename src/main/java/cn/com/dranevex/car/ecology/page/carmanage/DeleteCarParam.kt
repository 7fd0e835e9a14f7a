/*
 * Request for /vehicle/deleteVehicle, sent as JSON. MineCarFragment's delete handler adds the car
 * id as a path parameter.
 */
package cn.com.dranevex.car.ecology.page.carmanage

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * Description :删除车辆参数
 */
@HttpRequest(value = ["/vehicle/deleteVehicle"])
class DeleteCarParam : ApiRequestParam() {
    override fun isUseJsonFormat(): Boolean {
        return true
    }
}
