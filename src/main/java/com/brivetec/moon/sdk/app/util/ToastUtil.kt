package com.brivetec.moon.sdk.app.util

import android.os.Looper
import android.widget.Toast
import com.brivetec.moon.sdk.base.Sdk

object ToastUtil {
    /**
     * A short toast on the application context, shown on the main thread (parsers call it from the http
     * pool); a null or empty message shows nothing.
     */
    @JvmStatic
    fun show(message: CharSequence?) {
        if (message.isNullOrEmpty()) return
        // Off the main thread, the call is reposted to the main thread and checked again there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Sdk.task().post { show(message) }
            return
        }
        Toast.makeText(Sdk.app(), message, Toast.LENGTH_SHORT).show()
    }
}
