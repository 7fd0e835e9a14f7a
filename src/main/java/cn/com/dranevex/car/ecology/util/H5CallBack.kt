/*
 * Declares a nullable top-level page holder and a registerHandler extension on MNBridgeWebView
 * whose body is empty.
 */
package cn.com.dranevex.car.ecology.util

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.webbridge.widget.MNBridgeWebView

var page: PageFragment? = null

//暂未注册任何h5事件
fun MNBridgeWebView.registerHandler(pageFragment: PageFragment){
}
