package cn.com.dranevex.car.ecology.page.home

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 *  @description: 获取车辆信息
 */
@HttpRequest("/app/home/vehicle")
class HomeCarInfoParam : ApiRequestParam() {

}
