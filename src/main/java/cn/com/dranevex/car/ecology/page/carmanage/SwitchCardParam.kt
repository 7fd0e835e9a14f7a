package cn.com.dranevex.car.ecology.page.carmanage

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam

import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * Description :设为默认车辆，车辆id作为路径参数
 */
@HttpRequest(value = ["/vehicle/switchDefaultVehicle"])
class SwitchCardParam : ApiRequestParam()
