/*
 * Classifies links from web pages and opens the matching app page. analysis decodes a link into an
 * H5Bean, and jump acts on the bean's type and query map. jumpForUrl chains the two and sends
 * every non-login link to the common web page instead.
 */
package cn.com.dranevex.car.ecology.bridge

import cn.com.dranevex.car.ecology.bridge.model.H5Bean
import com.brivetec.moon.sdk.base.Sdk
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import yx.sdk.page.PageIntent

object H5ActionForUrl {

    fun analysis(url: String?): H5Bean {
        val h5Bean = H5Bean()
        var type = -1
        var map: Map<String, Serializable>? = null
        var realUrl = url
        try {
            // If decoding fails, the raw link is kept unchanged.
            realUrl = realUrl?.let { URLDecoder.decode(it, "UTF-8") }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        h5Bean.isJumpToH5 = false
        when {
            realUrl?.run { startsWith("car_crm://goToLogin") } == true -> {
                type = 0
                map = CRequest.URLRequest(realUrl)
            }
            realUrl != null -> h5Bean.isJumpToH5 = true
        }
        h5Bean.url = realUrl
        h5Bean.map = map
        h5Bean.type = if (type == 0) 0 else -1
        return h5Bean
    }


    /**
     * Only type 0 navigates: it opens the login page with the link's query values, and the result
     * reports whether navigation happened.
     */
    fun jump(url: String?, map: Map<String, Serializable>?, type: Int): Boolean {
        val intent = PageIntent()
        var res = false
        when (type) {
            0 -> {
                intent.pageName = "login"
                map?.forEach { (key, value) -> intent.putExtra(key, value) }
                Sdk.page().run {
                    gotoPage(intent)
                }
                res = true
            }
            else -> {

            }
        }
        return res
    }

    /**
     * 暂只支持登录界面内部跳转
     */
    fun jumpForUrl(url: String) {
        val h5Bean = analysis(url)
        if (h5Bean.isJumpToH5) {
            val intent = PageIntent()
            intent.setPageName("common/web")
            // The web page receives the link as it was passed in, not the decoded form.
            intent.putExtra("url", url)
            Sdk.page().gotoPage(intent)
        } else {
            jump(h5Bean.url, h5Bean.map, h5Bean.type)
        }

    }

    /**
     * Opens the common web page with the link and passes tag under the "location" extra.
     */
    fun jumpH5BaiDuLocation(url: String,tag :String) {
        val intent = PageIntent()
        intent.setPageName("common/web")
        intent.putExtra("url", url)
        intent.putExtra("location", tag)
        Sdk.page().gotoPage(intent)
    }


}
