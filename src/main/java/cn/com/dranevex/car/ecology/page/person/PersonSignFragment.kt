/*
 * Shows a page for editing the personal signature passed in the "signature" argument, with a live
 * character counter beside the field. Tapping 保存 sends the field's text as a path parameter
 * through httpGet. Only on success does it post the new signature as an event, show a toast and
 * close the page.
 */
package cn.com.dranevex.car.ecology.page.person

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.postSaveSignSuccessEvent
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import kotlinx.android.synthetic.main.fragment_sign.*

@LayoutContentId(R.layout.fragment_sign)
class PersonSignFragment : PageFragment() {


    private var signature: String = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        signature = arguments?.getString("signature") ?: ""
        setTitle("设置个性签名")
        // The watcher is attached before the initial setText below, so the counter is already
        // filled in for the preloaded signature.
        personalSignature.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter shows the field's current length over 50, e.g. a 12-character
                // signature reads "12/50".
                lenTv.text = "${personalSignature.text.toString().length}/50"
            }

        })
        personalSignature.setText(signature)
        addMenuText("保存", View.OnClickListener {
            val param = UpdateUserSignParams()
            param.addPathParam(personalSignature.text.toString())
            httpGet({
                params = param
                onSuccess {
                    // The field is read again when the response arrives, so the posted signature
                    // is what the field holds at that moment.
                    postSaveSignSuccessEvent(personalSignature.text.toString())
                    showToast("更新成功")
                    finish()
                }
            })
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
