/*
 * Shows a form that adds a car or edits an existing one, depending on the "type" argument. With 1,
 * a serialized CarItemModel fills the fields; otherwise brand and series ids and names come from
 * the arguments. bindClicks wires the plate-prefix picker, the new-energy action sheet, the
 * purchase-date picker and the submit button. Every getter reads its view again through
 * requireView(), so these helpers work only while the view exists. Submit shows a toast when a
 * required field is empty; otherwise it posts an UpdateCardParam in edit mode or an AddCardParam
 * in add mode. A successful post calls refreshCarList so the car list reloads, then closes the
 * page.
 */
package cn.com.dranevex.car.ecology.page.carmanage

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.model.carmanage.CarItemModel
import cn.com.dranevex.car.ecology.util.date5Long
import cn.com.dranevex.car.ecology.util.getColorFromResource
import cn.com.dranevex.car.ecology.util.getDate5
import cn.com.dranevex.car.ecology.util.postAddCarSuccessEvent
import cn.com.dranevex.car.ecology.util.showCarPlateSelectDialog
import cn.com.dranevex.car.ecology.widget.carmanage.CarInfoComItemView

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpPost
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.ui.dialog.widget.MNDialog

import java.util.Calendar

fun Char.isChinese(): Boolean {
    return this.toInt() >= 0x4E00 && this.toInt() <= 0x29FA5
}

@LayoutContentId(R.layout.fragment_add_car)
class AddCarFragment : PageFragment() {
    /**
     * Brand and series of the car being added. They are read from the arguments only in add mode
     * and copied straight into AddCardParam; edit mode takes these values from carItem instead.
     */
    var brandId: String? = null
    var vehicleBrand: String? = null
    var carSeriesId: String? = null
    var carSeriesName: String? = null

    /**
     * Car being edited, set only when type is 1. It stays null if the "bean" argument is missing
     * or is not a CarItemModel; the form then stays blank and the update ids are null.
     */
    var carItem: CarItemModel? = null

    // 0-添加，1-编辑
    var pageType: Int? = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("车辆信息")
        val bundle = arguments
        // Bundle.getInt returns 0 for a missing key, so a caller that passes no "type", such as
        // the series rows in CarBrandFragment, opens add mode.
        pageType = bundle?.getInt("type") ?: 0
        if (pageType == 1) {
            carItem = bundle?.getSerializable("bean") as? CarItemModel
            fillCarItem()
        } else {
            brandId = bundle?.getString("brandId")
            vehicleBrand = bundle?.getString("brand")
            carSeriesId = bundle?.getString("carSeriesId")
            carSeriesName = bundle?.getString("carSeriesName")
        }
        bindClicks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Must run after the view exists. Each listener looks its views up again through requireView()
     * when it fires instead of holding references to them.
     */
    fun bindClicks() {
        requireView().findViewById<TextView>(R.id.priText)?.onClick {
            showCarPlateSelectDialog(getPlatePrefix()) { plateNumber ->
                val priText = requireView().findViewById<TextView>(R.id.priText)
                // The darker text color marks the prefix as chosen once the dialog returns a
                // value.
                priText.setTextColor(getColorFromResource(R.color.color_333333))
                priText.text = plateNumber
            }
        }
        requireView().findViewById<CarInfoComItemView>(R.id.isNewEnergy)
            ?.onClick {
                showNewEnergyDialog()
            }
        requireView().findViewById<CarInfoComItemView>(R.id.bugCarDate)
            ?.onClick {
                // Opens the picker on today's date as formatted by getDate5. If that text cannot
                // be split on '-', showDatePicker falls back to today anyway.
                showDatePicker(getDate5(System.currentTimeMillis()), DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    val date = "$year-${month + 1}-$dayOfMonth"
                    requireView().findViewById<CarInfoComItemView>(R.id.bugCarDate)?.value =
                        getDate5(date5Long(date))
                })
            }
        requireView().findViewById<TextView>(R.id.mAdd)?.onClick {
            // Prefix, number, new-energy choice, purchase date and mileage are required; frame and
            // engine numbers may be left empty.
            if (getPlatePrefix().isEmpty() ||
                getCarNumber().isEmpty() ||
                getNewEnergyText().isEmpty() ||
                getBuyDate().isEmpty() ||
                getUsedMileage().isEmpty()
            ) {
                showToast("数据不完整")
            } else {
                submit()
            }
        }
    }

    /**
     * Builds a two-choice action sheet. The option matching the current value is shown in orange,
     * and tapping either choice writes 是 or 否 into the isNewEnergy item and closes the sheet.
     */
    fun showNewEnergyDialog() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_new_energy, null)
        val dialog = MNDialog(context!!, contentView)
        val energyTxt = contentView.findViewById<TextView>(R.id.energyTxt)
        val notEnergyTxt = contentView.findViewById<TextView>(R.id.notEnergyTxt)
        val value = requireView().findViewById<CarInfoComItemView>(R.id.isNewEnergy)?.value

        if (value == "是") {
            energyTxt.setTextColor(context!!.resources.getColor(R.color.color_FF6700))
        }
        if (value == "否") {
            notEnergyTxt.setTextColor(context!!.resources.getColor(R.color.color_FF6700))
        }

        energyTxt.onClick {
            requireView().findViewById<CarInfoComItemView>(R.id.isNewEnergy)?.value = "是"
            dialog.dismiss()
        }
        notEnergyTxt.onClick {
            requireView().findViewById<CarInfoComItemView>(R.id.isNewEnergy)?.value = "否"
            dialog.dismiss()
        }
        dialog.showActionSheet()
    }

    /**
     * Copies carItem into the form. It does nothing when carItem is null, and it skips the
     * new-energy and plate fields when those values are null.
     */
    fun fillCarItem() {
        carItem?.run {
            val isNewnergy = carItem?.isNewNergy
            if (isNewnergy != null) {
                // An isNewNergy of "1" shows 是; any other non-null value shows 否, which
                // getNewEnergyFlag later turns back into "0".
                requireView().findViewById<CarInfoComItemView>(R.id.isNewEnergy)?.value =
                    if (isNewnergy == "1") "是" else "否"
            }
            val plateNum = carItem?.plateNum
            if (plateNum != null) {
                // The first two characters go to the prefix label and the rest to the number
                // field, so a seven-character plate splits into 2 + 5; getPlateNum joins them
                // again. A plate shorter than two characters makes substring throw.
                val plate = plateNum.substring(0, 2)
                requireView().findViewById<TextView>(R.id.priText)?.run {
                    setTextColor(getColorFromResource(R.color.color_333333))
                    text = plate

                }
                val numPlate =
                    plateNum.substring(2, plateNum.length)
                requireView().findViewById<AppCompatEditText>(R.id.mCarNumberEt)?.setText(numPlate)
            }
            // A missing date, mileage, frame number or engine number becomes an empty string,
            // which the submit check treats as unfilled for the required fields.
            requireView().findViewById<CarInfoComItemView>(R.id.bugCarDate)?.value =
                carItem?.buyDate ?: ""
            requireView().findViewById<CarInfoComItemView>(R.id.numKm)?.value =
                carItem?.usedMileage ?: ""
            requireView().findViewById<CarInfoComItemView>(R.id.frameNumber)?.value =
                carItem?.frameNum ?: ""
            requireView().findViewById<CarInfoComItemView>(R.id.engineNumber)?.value =
                carItem?.engineNum ?: ""
        }
    }

    fun getUsedMileage(): String {
        val value = requireView().findViewById<CarInfoComItemView>(R.id.numKm)?.value ?: ""
        return value
    }

    fun getBuyDate(): String {
        val date = requireView().findViewById<CarInfoComItemView>(R.id.bugCarDate)!!.value
        return date
    }

    fun getNewEnergyText(): String {
        return requireView().findViewById<CarInfoComItemView>(R.id.isNewEnergy)!!.value
    }

    /**
     * Maps the displayed choice to the flag sent to the server. 是 gives "1"; anything else,
     * including an empty field, gives "0".
     */
    fun getNewEnergyFlag(): String {
        return if ("是" == requireView().findViewById<CarInfoComItemView>(R.id.isNewEnergy)!!.value)
            "1" else "0"
    }

    fun getPlateNum(): String {
        // Rebuilds the full plate from the prefix label and the number field, reversing the split
        // done in fillCarItem.
        return requireView().findViewById<TextView>(R.id.priText)!!.text.toString() + requireView().findViewById<AppCompatEditText>(
            R.id.mCarNumberEt
        )!!.text
    }

    fun getPlatePrefix(): String {
        // The text is trimmed, so a prefix made only of spaces counts as empty in the submit
        // check.
        return requireView().findViewById<TextView>(R.id.priText)?.text?.toString()?.trim() ?: ""
    }

    fun getCarNumber(): String {
        val text = requireView().findViewById<AppCompatEditText>(R.id.mCarNumberEt)?.text.toString()

        return text.trim()
    }

    /**
     * True only for pageType 1; submit uses it to decide which request to build.
     */
    public fun isEditMode(): Boolean {
        return pageType == 1
    }

    fun submit() {
        if (isEditMode()) {
            // The update keeps the stored brand, series, id and userId from carItem and takes
            // every other field from the form.
            val cardParam = UpdateCardParam()
            cardParam.frameNum =
                requireView().findViewById<CarInfoComItemView>(R.id.frameNumber)?.value
            cardParam.engineNum =
                requireView().findViewById<CarInfoComItemView>(R.id.engineNumber)?.value
            cardParam.isNewNergy = getNewEnergyFlag()
            cardParam.plateNum = getPlateNum()
            cardParam.usedMileage = getUsedMileage()
            cardParam.buyDate = getBuyDate()
            cardParam.brandId = carItem?.brandId
            cardParam.vehicleBrand = carItem?.vehicleBrand
            cardParam.carSeriesId = carItem?.carSeriesId
            cardParam.carSeriesName = carItem?.carSeriesName
            cardParam.id = carItem?.id
            cardParam.userId = carItem?.userId

            // On success, the refresh event reloads the car list before this page closes. On
            // error, the server message is shown and the page stays open.
            httpPost {
                params = cardParam

                onSuccess {
                    refreshCarList()
                    finish()
                }

                onError { errorMsg, _ ->
                    showToast(errorMsg)
                }
            }
        } else {
            // Add uses the brand and series from the arguments and the logged-in user's id from
            // LoginPrefs; id and evaluationPrice are left null.
            val cardParam = AddCardParam()
            cardParam.brandId = brandId
            cardParam.vehicleBrand = vehicleBrand
            cardParam.carSeriesId = carSeriesId
            cardParam.carSeriesName = carSeriesName

            cardParam.frameNum =
                requireView().findViewById<CarInfoComItemView>(R.id.frameNumber)?.value
            cardParam.engineNum =
                requireView().findViewById<CarInfoComItemView>(R.id.engineNumber)?.value

            cardParam.isNewNergy = getNewEnergyFlag()
            cardParam.plateNum = getPlateNum()
            cardParam.usedMileage =
                requireView().findViewById<CarInfoComItemView>(R.id.numKm)?.value
            cardParam.userId = LoginPrefs.getId()
            cardParam.buyDate = getBuyDate()

            httpPost<String> {
                params = cardParam

                // On success, both the add event and the list refresh are posted and the server's
                // message is shown. The page then closes with finish(2).
                onSuccess { msg ->
                    postAddCarSuccessEvent()
                    showToast(msg)
                    refreshCarList()
                    finish(2)
                }

                onError { errorMsg, _ ->
                    showToast(errorMsg)
                }
            }
        }
    }

    /**
     * Expects date as year-month-day with a 1-based month, so text with month 3 and day 7 opens on
     * March 7.
     */
    fun showDatePicker(date: String?, listener: DatePickerDialog.OnDateSetListener?) {
        val calendar = Calendar.getInstance()
        var year: Int
        var month: Int
        var day: Int
        var dialog: DatePickerDialog

        try {
            // Year is the text before the first '-', month the text between the first and last
            // '-', and day the rest. A null date, a missing '-' or non-digits throw and fall into
            // the catch.
            year = Integer.parseInt(date!!.substring(0, date.indexOf("-")))
            month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")))
            day = Integer.parseInt(date.substring(date.lastIndexOf("-") + 1, date.length))
        } catch (e: Exception) {
            e.printStackTrace()
            year = calendar.get(Calendar.YEAR)
            // month is 1-based here, like the parsed value
            month = calendar.get(Calendar.MONTH) + 1
            day = calendar.get(Calendar.DAY_OF_MONTH)
        }

        // Subtracting 1 gives DatePickerDialog its 0-based month, for both the parsed value and
        // the fallback.
        dialog = DatePickerDialog(
            context!!,
            AlertDialog.THEME_HOLO_LIGHT, listener, year, month - 1, day
        )
        dialog.show()
    }

}
