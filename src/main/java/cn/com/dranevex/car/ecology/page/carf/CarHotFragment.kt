/*
 * A page that only shows the fragment_blank layout; its two lifecycle overrides just call super,
 * so it behaves like a plain PageFragment with that layout.
 */
package cn.com.dranevex.car.ecology.page.carf

import android.os.Bundle
import android.view.View

import cn.com.dranevex.car.ecology.R
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

@LayoutContentId(R.layout.fragment_blank)
class CarHotFragment:PageFragment(){
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
