/*
 * Response model holding the full city list and the hot-city list, where either list may be null.
 */
package cn.com.dranevex.car.ecology.page.home

import com.brivetec.moon.sdk.http.common.BaseModel

data class ListCityBean(val allCities: List<CityBean>? = null, val hotCities: List<CityBean>? = null) : BaseModel()
