/*
 * Turns date text into the picker's DateModel. The text is parsed with a given or default format,
 * then split through a Calendar into year, one-based month, day and epoch milliseconds. A plain
 * function exposes the same conversion.
 */
@file:JvmName("IdentityAuthFragmentKt")

package cn.com.dranevex.car.ecology.page.order

import cn.com.dranevex.car.ecology.util.DATA_FORMAT
import cn.com.dranevex.car.ecology.widget.picker.DatePickerView

import java.text.SimpleDateFormat
import java.util.Calendar

fun String.date2Model(format: SimpleDateFormat = DATA_FORMAT): DatePickerView.DateModel {
    val date = try {
        format.parse(this)
    } catch (e: Exception) {
        e.printStackTrace()
        // Any parse failure is logged and yields a model of all zeros instead of throwing.
        return DatePickerView.DateModel(0, 0, 0, 0L)
    }
    val calendar = Calendar.getInstance().apply {
        time = date
    }
    val year = calendar.get(Calendar.YEAR)
    // Calendar months count from zero, so January reads 0 and is stored as 1.
    val month = calendar.get(Calendar.MONTH) + 1
    val day = calendar.get(Calendar.DATE)
    val timeInMillis = date.time
    return DatePickerView.DateModel(year, month, day, timeInMillis)
}

/** date2Model as a plain call, date2Model(text, format), as the identity page writes it. */
@JvmName("date2ModelOf")
fun date2Model(text: String, format: SimpleDateFormat): DatePickerView.DateModel = text.date2Model(format)
