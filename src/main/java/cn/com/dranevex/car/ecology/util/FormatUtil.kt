/*
 * Turns dates, money amounts, integers, sex codes and floats into display strings through
 * formatter objects held by one singleton. All these methods read the same shared SimpleDateFormat
 * and DecimalFormat instances, so every caller shares their state. Missing input maps to "0", ""
 * or "0.00", and which one depends on the method. A String input that cannot be parsed is either
 * returned as it was or lets the exception escape, again depending on the method.
 */
package cn.com.dranevex.car.ecology.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatUtil {

    @JvmField
    val dateTimeFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA)
    @JvmField
    val dateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
    @JvmField
    val moneyFormat: DecimalFormat = DecimalFormat("###,##0.00").apply {
        // DOWN truncates rather than rounds, so 1234.567 becomes "1,234.56". The other two
        // DecimalFormats keep the default HALF_EVEN mode.
        roundingMode = RoundingMode.DOWN
    }
    @JvmField
    val moneyFormatNoGroup: DecimalFormat = DecimalFormat("#####0.00")
    @JvmField
    val integerFormat: DecimalFormat = DecimalFormat("###,##0")

    fun formatTime(date: Date?): String {
        return date?.let {
            var str = ""
            if (date != null) {
                str = dateTimeFormat.format(date)
            }
            str
        } ?: ""
    }

    fun formatDate(mi: Long): String {
        // Zero and negative millisecond values count as missing, so the epoch itself prints as "".
        if (mi <= 0) {
            return ""
        }

        val date = Date(mi)
        return dateFormat.format(date)
    }
    fun formatDate(date: Date?): String = if (null != date) dateFormat.format(date) else ""


    //千分位格式
    fun formatMoneyPercentile(amount: String?): String {
        if (amount == null || amount.isEmpty()) {
            return "0"
        }
        try {
            // If the input is not numeric, such as "abc", the BigDecimal constructor throws, and
            // the raw input is returned below. "1234.567" gives "1,234.56".
            return moneyFormat.format(BigDecimal(amount))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return if (amount != null) amount else "0"
    }

    //千分位格式
    fun formatMoneyPercentile(amount: Long?): String {
        if (amount == null) return "0"
        var s = "0"
        val bi = BigDecimal(amount)
        // Zero and negative amounts give "0" instead of a formatted value.
        if (amount > 0) {
            s = moneyFormat.format(bi)
        }
        return s
    }


    //两位小数格式，不分组
    fun formatMoneyPercentile1(amount: BigDecimal): String {
        return moneyFormatNoGroup.format(amount)
    }


    //千分位格式
    fun formatMoneyPercentile(amount: BigDecimal): String {
        return moneyFormat.format(amount)
    }


    //double
    fun formatDoubleMoney(amount: Double): String {
        // As with the Long overload, anything that is not positive gives "0", including -5.0.
        return if (amount > 0) moneyFormat.format(amount) else "0"
    }


    fun formatMoneyByWan(amount: Long): String {
        return formatMoneyByWan(BigDecimal(amount))
    }

    fun formatMoneyByWan(amount: BigDecimal?): String {
        if (amount == null) return "0.00"
        // toLong drops the fraction before the division by 10000, so 123456.9 gives 12.3456, which
        // is truncated to "12.34". Negative values are formatted.
        return moneyFormat.format(amount.toLong().toDouble() / 10000)
    }

    fun formatMoneyByWan(amount: String): String {
        // A non-numeric or empty string throws from BigDecimal here, and nothing catches it.
        return formatMoneyByWan(BigDecimal(amount))
    }

    fun formatSex(sex: Int): String {
        // 1 maps to 男 and 2 maps to 女. Every other code gives "".
        return if (sex == 1) "男" else if (sex == 2) "女" else ""
    }

    /**
     * @Description 整数千分位格式，空串返回"0"
     */
    fun formatMoneyUnit(amount: String): String {
        if (amount.isEmpty()) {
            return "0"
        }
        var amountStr = amount
        try {
            val bd = BigDecimal(amount)
            // Any fractional part is rounded away by integerFormat. On a parse failure the
            // original string is kept.
            amountStr = integerFormat.format(bd)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return amountStr
    }

    /**
     * @Description 整数千分位格式，空串返回""
     */
    fun formatMoneyUnit1(amount: String): String {
        // This is the same as formatMoneyUnit except for what an empty input returns.
        if (amount.isEmpty()) {
            return ""
        }
        var amountStr = amount
        try {
            val bd = BigDecimal(amount)
            amountStr = integerFormat.format(bd)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return amountStr
    }

    fun trim(v: Float): String {
        val i = v.toInt()
        // A whole float prints without ".0": 3.0f gives "3" and 3.5f gives "3.5".
        return "" + if (v == i.toFloat()) i else v
    }
}
