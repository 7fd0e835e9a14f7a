/*
 * Request for the save-image-list endpoint, carrying a caller-built JSONArray in its mutable
 * jsonArray property.
 */
package cn.com.dranevex.car.ecology.imginput.view

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest
import org.json.JSONArray

@HttpRequest("app/img/saveImgList")
internal class SaveImgListParam(var jsonArray: JSONArray) : ApiRequestParam()
