package com.brivetec.moon.sdk.app.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.ui.dialog.widget.MNDialog
import java.lang.ref.WeakReference
import java.util.WeakHashMap

// 功能：加载中弹窗，每个 Activity 至多一个

// The dialog holds its activity, so it is held weakly too: a finished page's entry can go.
private val progressDialogs = WeakHashMap<Activity, WeakReference<MNDialog>>()

/**
 * Shows the loading dialog over the top page.
 */
fun showProgressDialog(message: CharSequence = "") {
    showProgress(Sdk.page().topActivity, message)
}

/**
 * Shows the loading dialog over the activity of host (an Activity, Fragment, View or Context).
 */
fun showProgressDialog(host: Any) {
    showProgress(activityOf(host), "")
}

/**
 * Closes every loading dialog that is showing.
 */
fun dismissProgressDialog() {
    progressDialogs.values.forEach { it.get()?.dismiss() }
    progressDialogs.clear()
}

/**
 * Closes the loading dialog of host's activity.
 */
fun dismissProgressDialog(host: Any) {
    activityOf(host)?.let { progressDialogs.remove(it)?.get()?.dismiss() }
}

private fun activityOf(host: Any): Activity? = when (host) {
    is Fragment -> host.activity
    is View -> activityOf(host.context)
    is Activity -> host
    is ContextWrapper -> activityOf(host.baseContext)
    else -> null
}

private fun showProgress(activity: Activity?, message: CharSequence) {
    if (activity == null || activity.isFinishing) return
    progressDialogs[activity]?.get()?.takeIf { it.isShowing }?.let { dialog ->
        dialog.findViewById<TextView>(android.R.id.message)?.text = message
        return
    }
    val dialog = MNDialog(activity, progressView(activity, message)).setCancel(false)
    progressDialogs[activity] = WeakReference(dialog)
    dialog.showCenter()
}

private fun progressView(context: Context, message: CharSequence): View {
    val padding = (16 * context.resources.displayMetrics.density).toInt()
    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        setPadding(padding, padding, padding, padding)
        setBackgroundColor(Color.parseColor("#CC000000"))
        addView(ProgressBar(context))
        addView(TextView(context).apply {
            id = android.R.id.message
            setTextColor(Color.WHITE)
            text = message
            visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
        })
    }
}
