/*
 * Shows a page for editing the nickname passed in the "nike" argument. Tapping the 保存 menu item
 * sends the field's text as a path parameter through httpGet; only when the request succeeds does
 * it post the new name as an event, show a toast and close the page.
 */
package cn.com.dranevex.car.ecology.page.person

import android.os.Bundle
import android.view.View
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.postSaveNikeSuccessEvent
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import kotlinx.android.synthetic.main.fragment_nike_name.*

@LayoutContentId(R.layout.fragment_nike_name)
class NikeNameFragment : PageFragment() {

    private var nickname: String = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle or key gives an empty field rather than null.
        nickname = arguments?.getString("nike") ?: ""
        setTitle("昵称")
        nikeName.setText(nickname)
        addMenuText("保存", View.OnClickListener {
            val param = UpdateNikeParams()
            param.addPathParam(nikeName.text.toString())
            httpGet({
                params = param
                onSuccess {
                    // The field is read again when the response arrives, so the posted name is
                    // whatever the field holds at that moment.
                    postSaveNikeSuccessEvent(nikeName.text.toString())
                    showToast("保存成功")
                    finish()
                }
            })
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
