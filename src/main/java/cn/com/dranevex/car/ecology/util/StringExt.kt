/*
 * String helpers for display text: null or empty input becomes DEFAULT_NOTING, and other text is
 * returned as is or passed through FormatUtil, sometimes with 元 appended. A string-resource lookup
 * and a special-character check sit beside them.
 */
package cn.com.dranevex.car.ecology.util

import androidx.annotation.StringRes
import com.brivetec.moon.sdk.base.Sdk

/**
 * 金额格式化后加“元”，有小数点时按千分位格式化；无数据用"无"
 */
fun String?.endYuan(): String {
    // The formatter depends on whether there is a dot: "1234.5" goes through formatMoneyPercentile
    // and "1234" through formatMoneyUnit, and both results get 元 appended.
    return if (this.isNullOrEmpty()) DEFAULT_NOTING else if (this.contains(".")) {
        FormatUtil.formatMoneyPercentile(
            this
        ) + "元"
    } else {
        FormatUtil.formatMoneyUnit(
            this
        ) + "元"
    }
}

/**
 * Looks the id up through the application context, so no Activity is needed, but Sdk.app() must
 * already be set up.
 */
fun getStringFromResource(@StringRes stringId: Int): String {
    return Sdk.app().applicationContext.getString(stringId)
}

fun String.hasSpecialChar(): Boolean {
    val ruleChar = charArrayOf(
        '~',
        '!',
        '@',
        '#',
        '$',
        '%',
        '^',
        '&',
        '*',
        '+',
        '|',
        '{',
        '}'
    )

    // Returns true on the first listed character it finds, so an empty string gives false.
    for (i in ruleChar) {
        if (this.contains(i)) {
            return true
        }
    }
    return false
}

/**
 * 无数据用"无展示"
 */
fun String?.message(): String {
    return if (this.isNullOrEmpty()) {
        DEFAULT_NOTING
    } else {
        this
    }
}

/**
 * 无数据用"无展示"
 */
fun String?.messagePrice(): String {
    return if (this.isNullOrEmpty()) {
        DEFAULT_NOTING
    } else {
        FormatUtil.formatMoneyPercentile(
            this
        )
    }
}

/**
 * 无数据用"无展示"
 */
fun String?.messagePrice2Decimals(): String {
    return if (this.isNullOrEmpty()) {
        DEFAULT_NOTING
    } else {
        FormatUtil.formatMoneyPercentile(
            this
        ) + "元"
    }
}

/**
 * 无数据用"无"
 */
fun String?.messagePriceUnit(): String {
    return if (this.isNullOrEmpty()) {
        DEFAULT_NOTING
    } else {
        FormatUtil.formatMoneyUnit(
            this
        ) + "元"
    }
}

/**
 * 空或小于等于零 用空串
 */
fun String?.str0Message(): String {
    // Non-empty text must be numeric, because toFloat throws on anything else; "0" and "-3" both
    // give EMPTY.
    return if (this.isNullOrEmpty() || this.toFloat() <= 0) {
        EMPTY
    } else {
        this
    }
}


const val EMPTY = ""
const val DEFAULT_NOTING = "无"
