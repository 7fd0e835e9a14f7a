package com.brivetec.moon.ui.dialog.widget

import android.content.Context
import android.widget.Toast

object MNToast {
    @JvmStatic
    fun show(context: Context, message: CharSequence) {
        // The application context keeps the toast from holding an activity.
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
    }
}
