/*
 * Binds a MessageModel row in the same way as HomeMessageViewHolder: title, time, content and an
 * unread dot for status 0. Unlike that holder, a click always navigates. For an unread row it
 * first sends the mark-read request and ignores the reply. It then opens the homeTips page with
 * the whole model as the msg extra.
 */
package cn.com.dranevex.car.ecology.page.message

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.message.MessageModel
import cn.com.dranevex.car.ecology.util.getDate5

import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.base.Sdk

import yx.sdk.page.PageIntent

class MessageActionViewHolder(context: Context, viewGroup: ViewGroup) : AbsViewHolder<MessageModel>(context, viewGroup, R.layout.order_msg_item_new_layout) {

    override fun onBindViewHolder(data: MessageModel) {
        (containerView.findViewById(R.id.mMSGTitle) as TextView).setText(data.title)
        (containerView.findViewById(R.id.mMSGTitleTime) as TextView).setText(data.createTime?.let { getDate5(it.toLong()) })
        (containerView.findViewById(R.id.mMSGMessageTv) as TextView).setText(data.content)
        if (data.status == 0) {
            (containerView.findViewById(R.id.mMSGImgStatus) as ImageView).setVisibility(View.VISIBLE)
        } else {
            (containerView.findViewById(R.id.mMSGImgStatus) as ImageView).setVisibility(View.GONE)
        }
        (containerView.findViewById(R.id.mMSGDetail) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //点击消息后调用本接口修改消息的已读状态
                if (data.status == 0) {
                    // The string reply is ignored, and a null id is sent as an empty path segment.
                    Sdk.http().get(UpdateMessageParams().apply {
                        addPathParam(data.id ?: "")
                    }) { _: String ->
                    }
                }
                // Navigation does not wait for the read request, and data.status is not updated
                // locally, so the model passed on still has status 0.
                PageIntent().apply {
                    pageName = "homeTips"
                    putExtra("msg", data)
                }.also {
                    Sdk.page().gotoPage(it)
                }
            }
        })
    }

}
