package com.brivetec.moon.sdk.app.util

import android.widget.Toast
import com.brivetec.moon.sdk.base.Sdk

object ToastUtil {
    /**
     * A short toast on the application context; a null or empty message shows nothing.
     */
    @JvmStatic
    fun show(message: CharSequence?) {
        if (message.isNullOrEmpty()) return
        Toast.makeText(Sdk.app(), message, Toast.LENGTH_SHORT).show()
    }
}
