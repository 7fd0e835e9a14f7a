package com.brivetec.moon.sdk.app.util

import android.content.Context
import android.net.ConnectivityManager
import com.brivetec.moon.sdk.app.widget.pagetools.PageToolsLayout

/**
 * Shows the error state of a failed request; a tap on it goes to the layout's OnStateListeners,
 * which send the request again.
 */
fun PageToolsLayout.showErrors(request: Any?) {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    @Suppress("DEPRECATION")
    val online = manager?.activeNetworkInfo?.isConnected == true
    // Connected picks the load-failed text, otherwise the network-unavailable text; both ask for a
    // tap to retry.
    showError(if (online) "加载失败，点击重试" else "网络不可用，点击重试")
}
