package cn.com.dranevex.car.ecology.widget.picker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import java.util.Calendar

/**
 * 日期滚轮：年、月、日三个NumberPicker；month从1起，time为所选日期零点的毫秒数
 */
class DatePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val yearPicker = NumberPicker(context)
    private val monthPicker = NumberPicker(context)
    private val dayPicker = NumberPicker(context)

    init {
        orientation = HORIZONTAL
        val today = Calendar.getInstance()
        val thisYear = today.get(Calendar.YEAR)
        // Years span a century back and fifty ahead of the current year.
        yearPicker.setMinValue(thisYear - 100).setMaxValue(thisYear + 50).setCurrentValue(thisYear)
        monthPicker.setMinValue(1).setMaxValue(12).setCurrentValue(today.get(Calendar.MONTH) + 1)
        // The day bound reads the year and month set just above, so those two must be set first.
        dayPicker.setMinValue(1).setMaxValue(daysOfMonth()).setCurrentValue(today.get(Calendar.DAY_OF_MONTH))
        // A new year or month bounds the day wheel by that month's length.
        val onMonthChanged = NumberPicker.OnValueChangedListener { _, _, _ ->
            dayPicker.setMaxValue(daysOfMonth())
        }
        yearPicker.setOnValueChangedListener(onMonthChanged)
        monthPicker.setOnValueChangedListener(onMonthChanged)
        listOf(yearPicker, monthPicker, dayPicker).forEach {
            addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    val year: Int
        get() = yearPicker.currentNumber

    val month: Int
        get() = monthPicker.currentNumber

    val dayOfMonth: Int
        get() = dayPicker.currentNumber

    val time: Long
        get() = calendar(dayOfMonth).timeInMillis

    /**
     * Day 1 exists in every month, so the calendar is valid before its length is asked; February
     * 2024 gives 29.
     */
    private fun daysOfMonth(): Int = calendar(1).getActualMaximum(Calendar.DAY_OF_MONTH)

    private fun calendar(day: Int): Calendar = Calendar.getInstance().apply {
        // Clearing drops the time of day, so time is the chosen date at midnight in the default
        // zone.
        clear()
        set(year, month - 1, day)
    }
}
