package cn.com.dranevex.car.ecology.page.home

import android.os.Bundle
import android.view.View
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

/**
 *  @description: 权益产品
 */
@LayoutContentId(2131492988)
class EquityProductFragment: PageFragment() {

    /**
     * Both lifecycle overrides only call super; the layout comes from the LayoutContentId
     * annotation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
