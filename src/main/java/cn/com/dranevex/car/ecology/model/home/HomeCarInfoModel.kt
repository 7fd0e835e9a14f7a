package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * 车辆信息实体
 */
data class HomeCarInfoModel(
    /*车辆id*/
    val id: Int?=null,
    /*车牌号*/
    val plateNum: String?=null,
    val vehicleBrand: String?=null,
    /*车辆颜色*/
    val vehicleColor: String?=null
):BaseModel()
