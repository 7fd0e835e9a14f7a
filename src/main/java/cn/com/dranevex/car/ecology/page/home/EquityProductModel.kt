package cn.com.dranevex.car.ecology.page.home

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 *  @description: 权益产品
 */
data class EquityProductModel(
        var imgUrl: String?,
        var subTitle: String?,
        var money: String?,
        var appCode: String?,
        var title: String?
        ) : BaseModel()
