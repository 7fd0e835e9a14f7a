package com.brivetec.moon.sdk.app.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brivetec.moon.ui.dialog.R
import com.brivetec.moon.ui.dialog.factory.MNDialogFactory
import com.brivetec.moon.ui.dialog.model.DialogModel
import com.brivetec.moon.ui.dialog.widget.MNDialog

// 功能：确认弹窗

/**
 * A centered dialog asking to confirm. The confirm button runs listener and closes the dialog
 * unless listener returns true; the cancel button only closes it.
 */
fun Context.showPerformDialog(
    title: String?,
    message: CharSequence?,
    cancel: String? = null,
    confirm: String? = null,
    listener: (() -> Boolean)? = null
): MNDialog {
    // lateinit lets the click listener passed to creator refer to the dialog being created; a
    // click can only come after the assignment.
    lateinit var dialog: MNDialog
    dialog = MNDialogFactory.creator(
        this,
        DialogModel(title, message, confirm ?: "确定", cancel ?: "取消"),
        View.OnClickListener { if (listener?.invoke() != true) dialog.dismiss() }
    )
    dialog.show()
    return dialog
}

fun Fragment.showPerformDialog(
    title: String?,
    message: CharSequence?,
    cancel: String? = null,
    confirm: String? = null,
    listener: (() -> Boolean)? = null
): MNDialog = requireContext().showPerformDialog(title, message, cancel, confirm, listener)

/**
 * A dialog about changed agreements: every name of agreements in message is a link that runs
 * hideListener (the caller opens url there); btnNegative runs shoListener, btnPositive closes.
 * Nothing shows once fragment has left its activity.
 */
fun showPerformDialog2(
    fragment: Fragment,
    context: Context,
    title: String?,
    message: String,
    url: String?,
    agreements: List<String>,
    btnPositive: String = "不同意",
    btnNegative: String = "确定",
    shoListener: (() -> Boolean)? = null,
    hideListener: (() -> Boolean)? = null
): MNDialog? {
    if (!fragment.isAdded) return null
    val text = SpannableString(message)
    // Empty names are skipped: indexOf("") matches at every index and the loop below would never
    // advance.
    agreements.filter { it.isNotEmpty() }.forEach { name ->
        var start = message.indexOf(name)
        while (start >= 0) {
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    hideListener?.invoke()
                }
            }, start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.styleBlue)),
                start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after this match, so overlapping occurrences are not linked; e.g.
            // "AA" in "AAA" links only 0 to 2.
            start = message.indexOf(name, start + name.length)
        }
    }
    lateinit var dialog: MNDialog
    dialog = MNDialogFactory.creator(
        context,
        DialogModel(title, text, btnNegative, btnPositive),
        View.OnClickListener { if (shoListener?.invoke() != true) dialog.dismiss() }
    )
    // Without LinkMovementMethod the ClickableSpans would not receive taps; the view exists only
    // after creator returns.
    dialog.findViewById<TextView>(R.id.text_dialog_desc).movementMethod = LinkMovementMethod.getInstance()
    dialog.show()
    return dialog
}
