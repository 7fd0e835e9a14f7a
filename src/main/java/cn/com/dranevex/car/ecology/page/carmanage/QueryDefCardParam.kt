package cn.com.dranevex.car.ecology.page.carmanage

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * describe:查询默认车辆
 */
@HttpRequest(value = ["/vehicle/queryDefaultVehicle"])
class QueryDefCardParam : ApiRequestParam()
