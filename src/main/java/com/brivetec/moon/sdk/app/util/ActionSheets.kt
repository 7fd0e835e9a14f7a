package com.brivetec.moon.sdk.app.util

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * An action sheet builder: with autoShow the sheet shows itself once the actions are added.
 */
fun Context.showActionSheet(autoShow: Boolean = true): ActionBuilder =
    ActionBuilder(autoShow, ActionSheetFunction(this))

/**
 * requireContext throws IllegalStateException when the fragment is not attached to a context.
 */
fun Fragment.showActionSheet(autoShow: Boolean = true): ActionBuilder =
    requireContext().showActionSheet(autoShow)
