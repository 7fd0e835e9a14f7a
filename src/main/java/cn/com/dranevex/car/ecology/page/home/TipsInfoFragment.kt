/*
 * Shows one message on a page titled 消息, filling the title, formatted creation time and content
 * text views from a MessageModel passed in the arguments under the key "msg".
 */
package cn.com.dranevex.car.ecology.page.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.message.MessageModel
import cn.com.dranevex.car.ecology.util.getDate6
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId

@LayoutContentId(R.layout.fragment_tipinfo)
class TipsInfoFragment : PageFragment() {

    var mMsgMode: MessageModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("消息")
        // A missing or wrongly typed argument gives null here, so each text view then falls back
        // to an empty string.
        mMsgMode = arguments?.getSerializable("msg") as? MessageModel
        requireView().findViewById<TextView>(R.id.titleTv).text = mMsgMode?.title ?: ""
        requireView().findViewById<TextView>(R.id.timeTv).text =
            mMsgMode?.createTime?.getDate6() ?: ""
        requireView().findViewById<TextView>(R.id.contentTv).text =
            mMsgMode?.content ?: ""
    }

}
