/*
 * Page contract adding a container id, names, animators, a request code and a previous-page
 * lookup.
 */
package yx.sdk.page

import com.brivetec.moon.sdk.common.Interactive

interface Page : BasePage, Interactive {
    var containerId: Long

    val isTransparent: Boolean

    var pageName: String?

    var nickName: String?

    var pageAnimators: PageAnimators?

    fun getPrePage(isSameContainer: Boolean): Page?

    var requestCode: Int
}
