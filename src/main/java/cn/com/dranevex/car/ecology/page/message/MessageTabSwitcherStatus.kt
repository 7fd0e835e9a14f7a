/*
 * Describes how a tab switcher draws its items. Each item is a centred 15dp TextView built in code
 * rather than inflated from a layout, with its selected state and bold text following the item's
 * isCheck flag. The indicator is red, has side margins and no bottom divider.
 */
package cn.com.dranevex.car.ecology.page.message

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import cn.com.dranevex.car.ecology.R

import unnamed.BaseDividerStyle
import unnamed.SwitcherItem

class MessageTabSwitcherStatus<Model : SwitcherItem>(val c: Context) : BaseDividerStyle<Model>() {

    fun getTextColor(): ColorStateList =
        AppCompatResources.getColorStateList(c, R.color.def_switch_tab_text)

    override fun getItemLayout(): Int = 0

    override fun getItemView(convertView: View?, position: Int, item: Model?): View {
        // a recycled view that is not a TextView is not reused
        return (if (convertView == null) TextView(c) else convertView as? TextView)?.apply {
            setText(item?.title)
            // The color state list is resolved against the view's state, so setting isSelected
            // below can change the color shown.
            setTextColor(getTextColor())
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            isSelected = item!!.isCheck
            // This must come after isSelected is set, since bold text copies the selected state
            // just assigned.
            paint.isFakeBoldText = isSelected
            gravity = Gravity.CENTER
        }!!
    }

    override fun getIndicatorColor(): Int = R.color.global_red

    override fun hasBottomDivider(): Boolean = false

    override fun getIndicatorLeftAndRightMargin(): Int = 96


}
