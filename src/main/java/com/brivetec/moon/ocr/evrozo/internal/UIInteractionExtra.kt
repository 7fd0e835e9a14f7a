/*
 * Builds bottom-anchored action-sheet dialogs from either a View or a Context. The list variant
 * inflates a layout with two action slots and wires its cancel button to dismiss the dialog. It
 * then hands ActionBuilder a lambda that fills those slots from label/callback pairs, where a
 * callback returning true keeps the dialog open. The contentView variant wraps a caller-supplied
 * view and shows it at once. Each click listener here also reports the click to the analytics
 * helper.
 */
package com.brivetec.moon.ocr.evrozo.internal

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.brivetec.moon.ocr.evrozo.R
import com.brivetec.moon.ui.dialog.config.MNDialogConfig
import com.brivetec.moon.ui.dialog.widget.MNDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * desc   : 一些扩展函数
 */
fun View.showActionSheet(autoShow: Boolean = true): ActionBuilder = context.showActionSheet(autoShow)

fun Context.showActionSheet(autoShow: Boolean = true): ActionBuilder {
    val view = LayoutInflater.from(this).inflate(R.layout.mn_dialog_layout_bottom_dialog, null)
    val d = MNDialog(MNDialogConfig.Builder()
            .setContext(this)
            .setGravity(Gravity.BOTTOM)
            .setContentView(view)
            .setCancel(true)
            .setThemeResId(R.style.MNDialogStyle).build())
    view.findViewById<View>(R.id.btn_dialog_cancle).setOnClickListener {
        d.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
    val txtAction1 = view.findViewById<TextView>(R.id.action1)
    val txtAction2 = view.findViewById<TextView>(R.id.action2)
    // Only indices 0 and 1 are applied, so any further pairs are ignored. With fewer than two
    // pairs, the unfilled action view keeps its layout text and gets no listener here. For
    // example, a list of three pairs sets action1 and action2 from the first two only.
    val o: (list: List<Pair<String, (() -> Boolean)?>>) -> Unit = {
        it.forEachIndexed { index, pair ->
            when (index) {
                0 -> {
                    txtAction1.text = pair.first
                    txtAction1.setOnClickListener {
                        // A null callback or one returning false falls through to dismiss; only an
                        // explicit true leaves the sheet showing.
                        if (pair.second?.invoke() == true) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                            return@setOnClickListener
                        }
                        d.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                1 -> {
                    txtAction2.setOnClickListener {
                        if (pair.second?.invoke() == true) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                            return@setOnClickListener
                        }
                        d.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    txtAction2.text = pair.first
                }
            }
        }
    }

    return ActionBuilder(autoShow, d, o)
}

fun View.showActionSheet(contentView: View) : MNDialog = context.showActionSheet(contentView)

/**
 * Unlike the list variant, this calls MNDialog's showActionSheet before returning the dialog.
 */
fun Context.showActionSheet(contentView: View) : MNDialog {
    val d = MNDialog(this, contentView)
    d.showActionSheet()
    return d
}
