/*
 * Dispatches a web page's bridge action by its type: "toast" shows the data as a toast and
 * "finish" asks the page callback to close, while other or null types do nothing.
 */
package cn.com.dranevex.car.ecology.bridge

import com.brivetec.moon.sdk.app.util.ToastUtil
import com.brivetec.moon.webbridge.modules.H5CallAction
import com.brivetec.moon.webbridge.widget.MNBridgeWebView

object H5ActionForJs {

    fun call(
        h5CallAction: H5CallAction?,
        function: MNBridgeWebView.MNBridgeCallback?,
        pageCallback: PageBrigeCallback
    ) {
        when (h5CallAction?.type) {
            "toast" -> ToastUtil.show(h5CallAction.data)
            "finish" -> pageCallback.finish()
            else -> {

            }
        }
    }

    interface PageBrigeCallback {
        fun finish()
    }

}
