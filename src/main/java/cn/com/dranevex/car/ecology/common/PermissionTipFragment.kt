/*
 * Shows the permission tip layout as a page without the default title bar. Tapping the getIt view
 * requests the "main" page and then finishes this fragment. Nothing else on the page reacts to
 * input.
 */
package cn.com.dranevex.car.ecology.common

import android.os.Bundle
import android.view.View

import cn.com.dranevex.car.ecology.R

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

import kotlinx.android.synthetic.main.fragment_permission_tip.*

@LayoutContentId(R.layout.fragment_permission_tip)
class PermissionTipFragment : PageFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getIt?.onClick {
            // Navigation is requested before finish() so the next page is already on its way when
            // this one closes.
            this@PermissionTipFragment.gotoPage("main")
            finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isUseDefaultTitleBar() = false
}
