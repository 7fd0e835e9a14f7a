/*
 * Page fragment shown with the layout named in LayoutContentId; onViewCreated and onDestroyView
 * only forward to the superclass and add no behaviour of their own.
 */
package cn.com.dranevex.car.ecology.page.home

import android.os.Bundle
import android.view.View
import cn.com.dranevex.car.ecology.R
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

/**
 *  @description: 权益产品
 */
@LayoutContentId(R.layout.fragment_equity_product)
class EquityProductFragment: PageFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
