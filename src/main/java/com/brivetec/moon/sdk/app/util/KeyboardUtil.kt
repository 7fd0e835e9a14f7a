package com.brivetec.moon.sdk.app.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

object KeyboardUtil {
    /**
     * Hides the soft keyboard of the activity's focused window.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        val window = activity?.window ?: return
        // Falls back to the decor view when nothing has focus, so a window token is still
        // available.
        val view = window.currentFocus ?: window.decorView
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun hideKeyboard(fragment: Fragment) {
        hideKeyboard(fragment.activity)
    }
}
