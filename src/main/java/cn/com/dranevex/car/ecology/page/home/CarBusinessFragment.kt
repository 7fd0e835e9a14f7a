/*
 * Page fragment shown with the layout named in LayoutContentId; it adds no logic, and
 * onDestroyView only calls the superclass.
 */
package cn.com.dranevex.car.ecology.page.home

import cn.com.dranevex.car.ecology.R
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

/**
 *  @description: 车业务
 */
@LayoutContentId(R.layout.fragment_car_business)
class CarBusinessFragment: PageFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
