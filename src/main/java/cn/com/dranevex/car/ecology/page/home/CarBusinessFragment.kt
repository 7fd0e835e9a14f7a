package cn.com.dranevex.car.ecology.page.home

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

/**
 *  @description: 车业务
 */
@LayoutContentId(2131492986)
class CarBusinessFragment: PageFragment() {

    /**
     * Only delegates to the base class, so teardown is exactly the PageFragment behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
