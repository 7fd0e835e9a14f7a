package cn.com.dranevex.car.ecology.page.person

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.postAddressSuccessEvent
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.app.util.httpPost
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

@LayoutContentId(R.layout.fragment_add_address)
class AddAddressFragment : PageFragment() {

    var addressItem = AddressItemModel()

    var addressId: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("添加地址")
        addressId = arguments?.getString("addressId") ?: ""
        // A missing or empty "addressId" argument means a new address. Otherwise the saved record
        // is loaded and its fields fill the form.
        if (!addressId.isNullOrEmpty()) {
            val detailParam = GetAddressDetailParam()
            // addressId is non-empty here, so the non-null assertion cannot fail.
            detailParam.addPathParam(addressId!!)
            httpGet {
                params = detailParam
                onSuccess<AddressItemModel> {
                    // The loaded model replaces the default one, so its id goes into the submit
                    // parameters and the save edits this address.
                    addressItem = it
                    bindAddressToViews()
                }
            }
        }

        addMenuText("保存") {
            // Each required field is checked in form order, and only the first empty one is
            // reported. Save does not run until all four are filled.
            if (requireView().findViewById<AppCompatEditText>(R.id.nameEt).text.isNullOrEmpty()) {
                showToast("姓名为空")
                return@addMenuText
            }

            if (requireView().findViewById<AppCompatEditText>(R.id.phoneEt).text.isNullOrEmpty()) {
                showToast("手机号为空")
                return@addMenuText
            }

            // This checks the label the picker fills, not addressItem. Text bound from a loaded
            // address passes even if the model's region fields are null.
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
                showSelectProvinceCity(
                    this@AddAddressFragment,
                    requireView().findViewById(R.id.proCityTv),
                    addressItem.provice,
                    addressItem.city,
                    addressItem.area
                ) { provice, city, area ->
                    addressItem.provice = provice.keyValueName
                    addressItem.proviceCode = provice.keyValueId
                    // City and area may be null, so a province-only choice clears any earlier city
                    // and area values.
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
        // id stays null for a new address, which tells the two cases apart in one request.
        param.id = addressItem.id


        param.phone = requireView().findViewById<AppCompatEditText>(R.id.phoneEt).text.toString()
        param.userName = requireView().findViewById<AppCompatEditText>(R.id.nameEt).text.toString()
        param.detailAddress =
            requireView().findViewById<AppCompatEditText>(R.id.address).text.toString()
        httpPost {
            params = param
            onSuccess<String> {
                // The success event is posted before finish(), so listeners can refresh while this
                // page closes.
                postAddressSuccessEvent()
                finish()
            }
        }
    }

    fun bindAddressToViews() {
        requireView().findViewById<AppCompatEditText>(R.id.nameEt).setText(addressItem.userName ?: "")
        requireView().findViewById<AppCompatEditText>(R.id.phoneEt).setText(addressItem.phone ?: "")
        // Missing parts become empty strings. This keeps the label from showing "null" and keeps
        // the region check from being fooled by that text.
        requireView().findViewById<TextView>(R.id.proCityTv).setText("${addressItem.provice ?: ""} ${addressItem.city ?: ""}  ${addressItem.area ?: ""}")
        requireView().findViewById<AppCompatEditText>(R.id.address)
            .setText(addressItem.detailAddress ?: "")
    }

}
