package yx.sdk.page.internal

import android.content.pm.ActivityInfo
import android.os.Bundle

import yx.sdk.page.IPageDefine
import yx.sdk.page.Page
import yx.sdk.page.PagesHolderImpl

/**
 * Registers page names with [PagesHolderImpl]; subclasses list their pages in loadPages.
 */
abstract class SdkPageDefine : IPageDefine {

    /**
     * args become default arguments of every opening of the page; a class that is no
     * [SdkFragment] is not registered.
     */
    override fun <T : Page> registerPage(pageName: String, pageClass: Class<T>, args: Bundle?,
                                         affinity: String?, flags: Int, launchMode: Int) {
        // getDefaultActivityInfo returns null for a class that is no SdkFragment; registration
        // then stops silently.
        val info = getDefaultActivityInfo(pageClass, affinity, flags, launchMode) ?: return
        PagesHolderImpl.registerPage(pageName, pageClass, info)
        // A safe call: if the name is not in pageMap after registering, args are dropped.
        PagesHolderImpl.pageMap[pageName]?.extraData = args
    }

    override fun <T : Page> getDefaultActivityInfo(pageClass: Class<T>, affinity: String?,
                                                   flags: Int, launchMode: Int): ActivityInfo? {
        // isAssignableFrom accepts SdkFragment itself as well as its subclasses.
        if (!SdkFragment::class.java.isAssignableFrom(pageClass)) {
            return null
        }
        return ActivityInfo().also {
            it.name = pageClass.name
            it.taskAffinity = affinity
            it.flags = flags
            it.launchMode = launchMode
        }
    }
}
