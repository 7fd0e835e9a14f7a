/*
 * Registers each page listed by PageConfigs with the SDK, loading each fragment class by name
 * through reflection.
 */
package cn.com.dranevex.car.ecology.page

import com.brivetec.moon.sdk.app.base.page.PageFragment

import unnamed.PageConfigs

import yx.sdk.page.internal.SdkPageDefine

object PageRegister : SdkPageDefine() {
    override fun loadPages() {
        PageConfigs.getPageConfigList().forEach { (pageName, fragment) ->
            val extra = PageConfigs.getPageExtraMap()[pageName]
            // Pages with an extra entry use the four-argument registerPage with null as the third
            // argument; the others use the two-argument form.
            if (extra != null) {
                registerPage(
                    pageName,
                    Class.forName(fragment) as Class<PageFragment>,
                    null,
                    extra
                )
            } else {
                registerPage(
                    pageName,
                    Class.forName(fragment) as Class<PageFragment>
                )
            }
        }
    }
}
