package cn.com.dranevex.car.ecology.bridge

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * 地址model
 */
data class AddressModel(val lat: String?, val lng: String?, val address: String?) : BaseModel()
