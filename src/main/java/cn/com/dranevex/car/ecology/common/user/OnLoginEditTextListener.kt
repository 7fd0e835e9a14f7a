/*
 * Callback contract delivering a view and its new focus state.
 */
package cn.com.dranevex.car.ecology.common.user

import android.view.View

interface OnLoginEditTextListener {

    abstract fun OnFocusChange(v:View,hasFocus: Boolean)
}
