package cn.com.dranevex.car.ecology.page.home

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * 版本更新的入参
 */
@HttpRequest("/app/system/upgrade")
class CheckUpdateParam: ApiRequestParam() {

}
