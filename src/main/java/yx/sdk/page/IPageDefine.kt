/*
 * Registry contract for page classes. registerPage names a Page class with optional arguments and
 * activity-style settings. getDefaultActivityInfo returns a possibly null ActivityInfo for the
 * same settings. Affinity defaults to null, and flags and launch mode default to zero.
 */
package yx.sdk.page

import android.content.pm.ActivityInfo
import android.os.Bundle

interface IPageDefine {

    fun loadPages()

    fun <T : Page> registerPage(pageName: String, pageClass: Class<T>,
                                args:   Bundle? = null,
                                affinity: String? = null,
                                flags: Int = 0x0,
                                launchMode: Int = 0x0)

    fun <T : Page> getDefaultActivityInfo(pageClass: Class<T>,
                                          affinity: String? = null,
                                          flags: Int = 0x0,
                                          launchMode: Int = 0x0): ActivityInfo?

}
