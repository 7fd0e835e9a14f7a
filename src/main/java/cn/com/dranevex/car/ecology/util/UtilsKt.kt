/*
 * Shared helpers convert between formatted date strings, epoch milliseconds and
 * DatePickerView.DateModel using the fixed SimpleDateFormat patterns below, all in Locale.CHINA.
 * The parsing helpers return 0 for empty input, and each formatting helper uses exactly one
 * pattern. Alongside these are small helpers for dialing a number, taking a pinyin initial,
 * rendering a stack trace, reading the login channel from LoginPrefs and testing whether a date
 * falls within the last seven days.
 */
package cn.com.dranevex.car.ecology.util

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.widget.picker.DatePickerView
import com.brivetec.moon.sdk.base.Sdk
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import unnamed.PinyinHelper as PinyinConverter
import yx.sdk.page.PageIntent

/**
 * These formatter instances are shared by every helper below and by any caller that passes one in
 * as the format argument.
 */
val DATA_TIME_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA)
val DATA_FORMAT: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
val DATA_FORMAT_1: SimpleDateFormat = SimpleDateFormat("yyyy.MM", Locale.CHINA)
val DATA_FORMAT_2: SimpleDateFormat = SimpleDateFormat("MM.dd  HH:mm", Locale.CHINA)
val DATA_FORMAT_3: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
val DATA_FORMAT_4: SimpleDateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
val DATA_FORMAT_5: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
val DATA_FORMAT_6: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)


fun String.callNumber() {
    // The number goes out as a "tel:" URI with ACTION_VIEW, and navigation goes through the SDK
    // page router rather than being started directly.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + this))
    Sdk.page().gotoPage(PageIntent(intent))
}

fun String.time2Model(format: SimpleDateFormat= DATA_TIME_FORMAT): DatePickerView.DateModel {
    // Unlike String.date2Model, this does not catch errors, so text that does not fit the pattern
    // throws ParseException to the caller.
    val date = format.parse(this)
    val cal = Calendar.getInstance()
    cal.time = date
    val year: Int = cal.get(Calendar.YEAR)
    // Calendar.MONTH counts from zero, so a May date reads 4 and is stored as 5.
    val month: Int = cal.get(Calendar.MONTH) + 1
    val day: Int = cal.get(Calendar.DAY_OF_MONTH)
    return DatePickerView.DateModel(year, month, day, date.time)
}

/**
 * Empty or null text returns 0, and so does a null formatter, but text that fails to parse still
 * throws. With the default "yyyy.MM" pattern, the result is midnight on the first day of that
 * month in the device time zone.
 */
fun date2Long(strTime: String?, formatter: SimpleDateFormat? = DATA_FORMAT_1): Long {
    if (TextUtils.isEmpty(strTime)) {
        return 0
    }
    val date = formatter?.parse(strTime)
    return date?.time ?: 0
}

/**
 * This follows the same rules as date2Long, but its default pattern keeps the day.
 */
fun date2Long2(strTime: String?, formatter: SimpleDateFormat? = DATA_FORMAT): Long {
    if (TextUtils.isEmpty(strTime)) {
        return 0
    }
    val date = formatter?.parse(strTime)
    return date?.time ?: 0
}

/**
 * This compiles to a static getDate(long) in this file's class, so the plain getDate wrapper below
 * needs its own JVM name to avoid a clash.
 */
fun Long.getDate():String{
    val format = DATA_FORMAT
    return format.format(Date(this))
}

/** getDate as a plain call, getDate(time), as the identity page writes it. */
@JvmName("getDateOf")
fun getDate(time: Long): String = time.getDate()

fun Long.getDate1():String{
    val format = DATA_FORMAT_1
    return format.format(Date(this))
}

fun Long.getDate2():String{
    val format = DATA_FORMAT_2
    return format.format(Date(this))
}

/**
 * This has the same JVM signature as the plain getDate5 wrapper below, which is why that wrapper
 * is renamed with JvmName.
 */
fun Long.getDate5():String{
    val format = DATA_FORMAT_5
    return format.format(Date(this))
}

/** getDate5 as a plain call, getDate5(time), as the message list and order holders write it. */
@JvmName("getDate5Of")
fun getDate5(time: Long): String = time.getDate5()

fun Long.getDate6():String{
    val format = DATA_FORMAT_6
    return format.format(Date(this))
}

fun Long.getDateTime():String{
    val format = DATA_TIME_FORMAT
    return format.format(Date(this))
}

fun String.date2Model(format: SimpleDateFormat=DATA_FORMAT): DatePickerView.DateModel {
    try {
        val date = format.parse(this)
        val cal = Calendar.getInstance()
        cal.time = date
        val year: Int = cal.get(Calendar.YEAR)
        val month: Int = cal.get(Calendar.MONTH) + 1
        val day: Int = cal.get(Calendar.DAY_OF_MONTH)
        return DatePickerView.DateModel(year, month, day, date.time)
    } catch (e: Exception) {
        e.printStackTrace()
        return DatePickerView.DateModel(0, 0, 0, 0)
    }

}

fun Long.date2Model(): DatePickerView.DateModel {
    val date = Date(this)
    val cal = Calendar.getInstance()
    cal.time = date
    val year: Int = cal.get(Calendar.YEAR)
    val month: Int = cal.get(Calendar.MONTH) + 1
    val day: Int = cal.get(Calendar.DAY_OF_MONTH)
    // The model keeps the original milliseconds, including the time of day, rather than midnight
    // of that day.
    return DatePickerView.DateModel(year, month, day, this)
}


/**
 * This follows the same rules as date2Long, with a dash-separated default pattern that includes
 * the day.
 */
fun date5Long(strTime: String?, formatter: SimpleDateFormat? = DATA_FORMAT_5): Long {
    if (TextUtils.isEmpty(strTime)) {
        return 0
    }
    val date = formatter?.parse(strTime)
    return date?.time ?: 0
}

/**
 * 汉字转拼音，取首字母
 */
fun getCharacterLetter(name: String): String {
    // Only the first character of the pinyin output is kept and upper-cased with the default
    // locale. If that character is not A to Z, such as a digit or a symbol, an empty string is
    // returned.
    val character = PinyinConverter().toPinyin(name).substring(0, 1).toUpperCase()
    if (matchLetter(character)) {
        return character
    }
    return ""
}


/**
 * 判定输入是否是大写字母
 */
fun matchLetter(sortStr: String): Boolean {
    val reg = "[A-Z]"
    // matches requires the whole string to fit the pattern, so only a single capital letter
    // passes.
    return sortStr.matches(reg.toRegex())
}

fun getStackTrace(throwable: Throwable): String {
    val err = StringWriter()
    // use closes the PrintWriter, which also closes the StringWriter; the text is read out first
    // and returned as the block's value.
    val stackTrace = PrintWriter(err).use { printWriter ->
        throwable.printStackTrace(printWriter)
        val trace = err.toString()
        err.close()
        trace
    }
    return stackTrace
}

//是否为渠道
fun isChannel() = LoginPrefs.isChannelLogin()

//是否为直销
fun isDirect() = !LoginPrefs.isChannelLogin()

//是否为最近一周的数据
fun isLatestWeek(addtime: Date, now: Date?): Boolean {
    val calendar = Calendar.getInstance()
    calendar.time = now
    // Moving now back seven days gives the cutoff, and because the comparison is strict, an
    // addtime exactly seven days old does not count as recent.
    calendar.add(Calendar.DATE, -7)
    val weekBeforeTime = calendar.time
    return weekBeforeTime.time < addtime.time
}
