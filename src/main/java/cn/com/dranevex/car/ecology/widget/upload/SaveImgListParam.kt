package cn.com.dranevex.car.ecology.widget.upload

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest
import org.json.JSONArray

/**
 * HttpRequest API
 *
 */
@HttpRequest("app/img/saveImgList")
class SaveImgListParam(var jsonArray:JSONArray)  : ApiRequestParam()
