@file:JvmName("OrderRightsServerFragmentKt")

package cn.com.dranevex.car.ecology.page.order

import cn.com.dranevex.car.ecology.util.FormatUtil

import java.math.BigDecimal

// Formats an amount as money text, adding the "¥" prefix when it is missing
fun moneyFormat(m: String? = null): String {
    val formatUtil = FormatUtil.formatMoneyPercentile(BigDecimal(m?.toDouble() ?: 0.0))
    return when {
        formatUtil.isNullOrEmpty() -> {
            ""
        }
        // Avoids a doubled "¥" when the formatter already adds one.
        formatUtil.contains("¥") -> {
            formatUtil
        }
        else -> {
            "¥$formatUtil"
        }
    }
}
