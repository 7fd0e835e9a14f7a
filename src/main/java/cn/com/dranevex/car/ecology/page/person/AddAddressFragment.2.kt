package cn.com.dranevex.car.ecology.page.person

import android.widget.TextView

import cn.com.dranevex.car.ecology.widget.FormLayerBuilder
import cn.com.dranevex.car.ecology.widget.LayerParams
import cn.com.dranevex.car.ecology.widget.showParamsLayers

import com.brivetec.moon.sdk.app.base.IKeyValueModel
import com.brivetec.moon.sdk.app.base.page.PageFragment

/**
 * Each null part becomes empty and only the outer spaces are trimmed, so ("A", null, "C") gives "A
 * C" with two inner spaces.
 */
fun formatProvinceCity(province: String?, city: String?, county: String?): String {
    return "${province ?: ""} ${city ?: ""} ${county ?: ""}".trim()
}

/**
 * The default1..default3 arguments are never passed on; only title, isAutoShow and init reach the
 * activity call, which throws if pageActivity is null.
 */
fun PageFragment.showParamsLayers(title: String, default1: String = "", default2: String = "", default3: String = "", isAutoShow: Boolean = true, init: FormLayerBuilder.() -> Unit): FormLayerBuilder {
    return this.pageActivity!!.showParamsLayers(title, isAutoShow, init)
}

fun PageFragment.showSelectProvinceCity(view: TextView, provinceName: String? = "", cityName: String? = "", areaName: String? = "", callback: (IKeyValueModel, IKeyValueModel?, IKeyValueModel?) -> Unit) {
    // Each layer's query uses the previous layer's chosen value as gbCode; the first layer asks
    // for level "0" with an empty gbCode.
    showParamsLayers("省/市/区(县)") {
        default1 = provinceName ?: ""
        default2 = cityName ?: ""
        default3 = areaName ?: ""

        addLayer1(object : LayerParams<ProvinceAndCityModel> {
            override fun getParams(value: String?, name: String?) = CityListParam().apply {
                level = "0"
                gbCode = ""
            }

            override fun onParse(result: List<ProvinceAndCityModel>) = result as List<IKeyValueModel>
        })

        addLayer2(object : LayerParams<ProvinceAndCityModel> {
            override fun getParams(value: String?, name: String?) = CityListParam().apply {
                level = "1"
                // Unlike the third layer, a null value is passed through here as a null gbCode.
                gbCode = value
            }

            override fun onParse(result: List<ProvinceAndCityModel>) = result as List<IKeyValueModel>
        })

        addLayer3(object : LayerParams<ProvinceAndCityModel> {
            override fun getParams(value: String?, name: String?) = CityListParam().apply {
                gbCode = value ?: ""
                level = "2"
            }

            override fun onParse(result: List<ProvinceAndCityModel>) = result as List<IKeyValueModel>
        })

        // Only the first choice is non-null, so the text can hold just a province when the later
        // layers are not chosen.
        onComplete { f1, f2, f3 ->
            val text = formatProvinceCity(f1.keyValueName, f2?.keyValueName, f3?.keyValueName)
            view.text = text
            callback(f1, f2, f3)
        }
    }
}
