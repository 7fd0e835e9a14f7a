/*
 * Holds one chosen brand and series; CarBrandFragment keeps one for the checked brand and one to
 * restore.
 */
package cn.com.dranevex.car.ecology.page.carmanage

import cn.com.dranevex.car.ecology.model.carmanage.CarBrandModel
import cn.com.dranevex.car.ecology.model.carmanage.CarSeriesModel

open class ResultModel {
    var selectedCarBrand: CarBrandModel? = null
    var selectedCarSeries: CarSeriesModel? = null
}
