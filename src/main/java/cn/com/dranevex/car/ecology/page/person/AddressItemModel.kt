/*
 * Holds one stored address: province, city and area codes and names, a detail line, contact
 * fields, the owner's id and a default marker.
 */
package cn.com.dranevex.car.ecology.page.person

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * Every property defaults to null, so the class can be built with no arguments.
 */
data class AddressItemModel(var area: String? = null, var areaCode: String? = null, var city: String? = null,
                            var cityCode: String? = null, var defaultAddr: String? = null,
                            var detailAddress: String? = null, var id: String? = null, var phone: String? = null,
                            var provice: String? = null, var proviceCode: String? = null, var userId: String? = null,
                            var userName: String? = null) : BaseModel()
