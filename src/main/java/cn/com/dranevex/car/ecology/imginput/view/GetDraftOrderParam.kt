package cn.com.dranevex.car.ecology.imginput.view

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.annotation.HttpRequest

/**
 * 获取草稿单接口
 */
@HttpRequest("app/loan/getDraftOrder")
internal class GetDraftOrderParam : ApiRequestParam()
