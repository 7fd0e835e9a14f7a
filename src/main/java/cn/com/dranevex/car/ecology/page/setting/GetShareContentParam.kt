/*
 * Parameterless request; the path comes only from its @HttpRequest annotation.
 */
package cn.com.dranevex.car.ecology.page.setting

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

@HttpRequest("/app/set/share")
class GetShareContentParam : ApiRequestParam()
