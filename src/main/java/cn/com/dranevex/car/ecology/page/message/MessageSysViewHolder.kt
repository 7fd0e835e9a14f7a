/*
 * Binds one system message row: title, formatted creation time, content, and an unread dot when
 * status is 0. Tapping the detail area first sends a mark-read request for unread messages without
 * waiting for or checking the reply. Then it opens the homeTips page with the whole message as the
 * "msg" extra.
 */
package cn.com.dranevex.car.ecology.page.message

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.message.MessageModel
import cn.com.dranevex.car.ecology.util.getDate5

import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.base.Sdk

import kotlinx.android.synthetic.main.page_fragment_message_sys_item.view.*

import yx.sdk.page.PageIntent

class MessageSysViewHolder(context: Context, viewGroup: ViewGroup) :
    AbsViewHolder<MessageModel>(context, viewGroup, R.layout.page_fragment_message_sys_item) {
    override fun onBindViewHolder(data: MessageModel) {
        containerView.mMSGTitle.text = data.title
        // A null createTime leaves the time text empty and does not call getDate5.
        containerView.mMSGTitleTime.text = data.createTime?.let { getDate5(it) }
        containerView.mMSGMessageTv.text = data.content
        if (data.status == 0) {
            containerView.mMSGImgStatus.visibility = View.VISIBLE
        }else{
            containerView.mMSGImgStatus.visibility = View.GONE
        }
        containerView.mMSGDetail.setOnClickListener {
            // mark an unread message as read before opening it
            if (data.status == 0) {
                val params = UpdateMessageParams()
                // A missing id is sent as an empty path segment.
                params.addPathParam(data.id ?: "")
                // data.status stays as it is here, so the dot keeps showing and a second tap sends
                // the request again until the row is bound again.
                Sdk.http().get(params, { _: String -> })
            }
            Sdk.page().gotoPage(PageIntent().apply {
                pageName = "homeTips"
                putExtra("msg", data)
            })
        }
    }
}
