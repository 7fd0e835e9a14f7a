/*
 * Creates or edits an address: when an "addressId" argument is present, the stored record is
 * fetched, kept in addressItem and copied into the form. The "保存" menu checks four fields in order
 * and then posts the form text together with the region names, codes and id held in addressItem.
 * The region comes from a three-level picker whose layers each load their list through
 * CityListParam and whose final choice is written into both the label and addressItem.
 */
package cn.com.dranevex.car.ecology.page.person

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.postAddressSuccessEvent
import cn.com.dranevex.car.ecology.widget.FormLayerBuilder
import cn.com.dranevex.car.ecology.widget.LayerParams
import cn.com.dranevex.car.ecology.widget.showParamsLayers
import com.brivetec.moon.sdk.app.base.IKeyValueModel
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.app.util.httpPost
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

@LayoutContentId(R.layout.fragment_add_address)
class AddAddressFragment : PageFragment() {

    /**
     * Replaced whole by the fetched detail and changed by the picker callback; submitAddress reads
     * region and id from here but name, phone and street text from the views.
     */
    var addressItem = AddressItemModel()

    var addressId: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("添加地址")
        // A missing argument becomes "", so the check below skips loading and the page starts as a
        // new address.
        addressId = arguments?.getString("addressId") ?: ""
        if (!addressId.isNullOrEmpty()) {
            val detailParam = GetAddressDetailParam()
            detailParam.addPathParam(addressId!!)
            // The request is asynchronous; on success the whole model is replaced, including any
            // region picked meanwhile, and its id is kept for the later save.
            httpGet {
                params = detailParam
                onSuccess<AddressItemModel> {
                    addressItem = it
                    bindAddressToViews()
                }
            }
        }

        // The checks run name, phone, region, street; the first empty field shows its toast and
        // stops the save.
        addMenuText("保存") {
            if (requireView().findViewById<AppCompatEditText>(R.id.nameEt).text.isNullOrEmpty()) {
                showToast("姓名为空")
                return@addMenuText
            }

            if (requireView().findViewById<AppCompatEditText>(R.id.phoneEt).text.isNullOrEmpty()) {
                showToast("手机号为空")
                return@addMenuText
            }

            // Reads the label, not addressItem; after bindAddressToViews the label holds at least
            // the separator spaces, so it is non-empty even when all region names were null.
            if (requireView().findViewById<TextView>(R.id.proCityTv).text.isNullOrEmpty()) {
                showToast("地区为空")
                return@addMenuText
            }

            if (requireView().findViewById<AppCompatEditText>(R.id.address).text.isNullOrEmpty()) {
                showToast("地址为空")
                return@addMenuText
            }

            submitAddress()
        }
        requireView().findViewById<RelativeLayout>(R.id.proCityLayout)
            .onClick {
                // The current names are passed as defaults for the picker's three layers.
                showSelectProvinceCity(
                    requireView().findViewById(R.id.proCityTv),
                    addressItem.provice,
                    addressItem.city,
                    addressItem.area
                ) { provice, city, area ->
                    addressItem.provice = provice.keyValueName
                    // Only the province is always set; a missing city or area also sets its code
                    // to null.
                    addressItem.proviceCode = provice.keyValueId
                    addressItem.city = city?.keyValueName
                    addressItem.cityCode = city?.keyValueId
                    addressItem.area = area?.keyValueName
                    addressItem.areaCode = area?.keyValueId
                }
            }
    }

    fun submitAddress() {
        val param = AddAddressParam()
        param.area = addressItem.area
        param.areaCode = addressItem.areaCode
        param.provice = addressItem.provice
        param.proviceCode = addressItem.proviceCode
        param.city = addressItem.city
        param.cityCode = addressItem.cityCode
        // Null for a new address; for an edit it is the id of the fetched record.
        param.id = addressItem.id


        param.phone = requireView().findViewById<AppCompatEditText>(R.id.phoneEt).text.toString()
        param.userName = requireView().findViewById<AppCompatEditText>(R.id.nameEt).text.toString()
        param.detailAddress =
            requireView().findViewById<AppCompatEditText>(R.id.address).text.toString()
        httpPost {
            params = param
            onSuccess<String> {
                postAddressSuccessEvent()
                // The event is posted before the page closes.
                finish()
            }
        }
    }

    fun bindAddressToViews() {
        requireView().findViewById<AppCompatEditText>(R.id.nameEt).setText(addressItem.userName ?: "")
        requireView().findViewById<AppCompatEditText>(R.id.phoneEt).setText(addressItem.phone ?: "")
        // The separators are one space then two, so three null names give three spaces, unlike the
        // trimmed text from formatProvinceCity.
        requireView().findViewById<TextView>(R.id.proCityTv).setText("${addressItem.provice ?: ""} ${addressItem.city ?: ""}  ${addressItem.area ?: ""}")
        requireView().findViewById<AppCompatEditText>(R.id.address)
            .setText(addressItem.detailAddress ?: "")
    }

}

fun formatProvinceCity(province: String?, city: String?, county: String?): String {
    // Only the outer spaces are trimmed: (null, "B", null) gives "B", while ("A", null, "C") gives
    // "A  C" with two inner spaces.
    return "${province ?: ""} ${city ?: ""} ${county ?: ""}".trim()
}

fun PageFragment.showParamsLayers(title: String, default1: String = "", default2: String = "", default3: String = "", isAutoShow: Boolean = true, init: FormLayerBuilder.() -> Unit): FormLayerBuilder {
    // The !! throws a NullPointerException when pageActivity is null.
    return this.pageActivity!!.showParamsLayers(title, isAutoShow, init)
}

fun PageFragment.showSelectProvinceCity(view: TextView, provinceName: String? = "", cityName: String? = "", areaName: String? = "", callback: (IKeyValueModel, IKeyValueModel?, IKeyValueModel?) -> Unit) {
    // The three default fields are set inside the builder.
    showParamsLayers("省/市/区(县)") {
        default1 = provinceName ?: ""
        default2 = cityName ?: ""
        default3 = areaName ?: ""

        // Level "0" with an empty gbCode loads the first list.
        addLayer1(object : LayerParams<List<ProvinceAndCityModel>> {
            override fun getParams(value: String?, name: String?) = CityListParam().apply {
                level = "0"
                gbCode = ""
            }

            override fun onParse(result: List<ProvinceAndCityModel>) = result as List<IKeyValueModel>
        })

        addLayer2(object : LayerParams<List<ProvinceAndCityModel>> {
            override fun getParams(value: String?, name: String?) = CityListParam().apply {
                level = "1"
                // gbCode is the value the builder passes in, which may be null here, whereas layer
                // 3 maps null to "".
                gbCode = value
            }

            override fun onParse(result: List<ProvinceAndCityModel>) = result as List<IKeyValueModel>
        })

        addLayer3(object : LayerParams<List<ProvinceAndCityModel>> {
            override fun getParams(value: String?, name: String?) = CityListParam().apply {
                gbCode = value ?: ""
                level = "2"
            }

            override fun onParse(result: List<ProvinceAndCityModel>) = result as List<IKeyValueModel>
        })

        // The label is set before the callback, so the view and the caller's state change
        // together.
        onComplete { f1, f2, f3 ->
            val text = formatProvinceCity(f1.keyValueName, f2?.keyValueName, f3?.keyValueName)
            view.text = text
            callback(f1, f2, f3)
        }
    }
}
