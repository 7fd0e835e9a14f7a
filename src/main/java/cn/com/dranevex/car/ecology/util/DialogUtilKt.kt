/*
 * Shows an action sheet for picking a plate prefix made of one province character and one letter.
 * The incoming value is split into those two parts, each shown in a text view and marked in its
 * grid. Tapping a grid item replaces that text, finish hands back both texts joined, and cancel
 * just closes.
 */
package cn.com.dranevex.car.ecology.util

import android.view.LayoutInflater
import android.widget.TextView
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.page.carmanage.isChinese
import cn.com.dranevex.car.ecology.widget.carmanage.LicensePlateView
import com.brivetec.moon.sdk.app.base.KeyValueModel
import com.brivetec.moon.sdk.app.base.adapter.listener.OnItemClickListener
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.ui.dialog.widget.MNDialog

fun PageFragment.showCarPlateSelectDialog(value: String, callBack: (String) -> Unit) {
    val view = LayoutInflater.from(context).inflate(R.layout.layout_editable_car_plate, null)
    val dialog = MNDialog(context!!, view)
    val cancel = view.findViewById<TextView>(R.id.cancel)
    val finish = view.findViewById<TextView>(R.id.finish)
    val priTxView = view.findViewById<TextView>(R.id.pri)
    val plateTxView = view.findViewById<TextView>(R.id.plate)
    val priListView = view.findViewById<LicensePlateView>(R.id.pri_list)
    val plateListView = view.findViewById<LicensePlateView>(R.id.plate_list)
    //车牌行数据解析
    var pri = ""
    var plate = ""
    // Each character overwrites one slot, so only the last Chinese and the last other character
    // survive: "粤B" gives 粤 and B, and "粤AB" gives 粤 and B. Empty input and the 省份 placeholder
    // leave both blank.
    if (value.isNotEmpty() && value != "省份") {
        value.forEach {
            if (it.isChinese()) {
                pri = it.toString()
            } else {
                plate = it.toString()
            }
        }
    }
    priTxView.text = pri
    plateTxView.text = plate
    //省份行数据
    val pri_key = resources.getStringArray(R.array.license_plate_capitals)
    // An item starts selected only when it equals the parsed text, so a blank part marks nothing.
    priListView.setData(pri_key.map { KeyValueModel(it, it, it == priTxView.text.toString()) })
    priListView.setItemClick(object : OnItemClickListener<KeyValueModel> {
        override fun onItemClick(position: Int, data: KeyValueModel?): Boolean {
            priTxView.text = data?.name
            return false
        }
    })
    //车牌字母行数据
    val plate_key = resources.getStringArray(R.array.letter_a_z)
    plateListView.setData(plate_key.map { KeyValueModel(it, it, it == plateTxView.text.toString()) })
    plateListView.setItemClick(object : OnItemClickListener<KeyValueModel> {
        override fun onItemClick(position: Int, data: KeyValueModel?): Boolean {
            plateTxView.text = data?.name
            return false
        }
    })

    cancel.onClick {
        dialog.dismiss()
    }
    finish.onClick {
        // The result is read from the text views, not the grids, so a part left untouched keeps
        // its parsed value and may be empty.
        callBack("${priTxView.text}${plateTxView.text}")
        dialog.dismiss()
    }
    dialog.showActionSheet()
}
