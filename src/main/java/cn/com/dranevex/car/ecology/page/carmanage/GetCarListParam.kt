package cn.com.dranevex.car.ecology.page.carmanage

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * Description :我的车辆参数
 */
@HttpRequest(value = ["/vehicle/queryVehicleList"])
class GetCarListParam : ApiRequestParam()
