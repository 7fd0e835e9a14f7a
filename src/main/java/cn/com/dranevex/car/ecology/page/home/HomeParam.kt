package cn.com.dranevex.car.ecology.page.home

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 *  @description: 首页
 */
@HttpRequest("/app/home/index")
class HomeParam : ApiRequestParam() {
}
