/*
 * Binds one MessageModel into a message row: title, formatted creation time, content, and an
 * unread dot shown only when status is 0. A click first sends a request to mark an unread message
 * read and ignores its string reply. It then calls handleOtoOrder without waiting for that
 * request. Navigation happens only when jumpType, messageType and orderType are all "1" and
 * orderId is non-empty: an order detail URL is fetched and the common web page is opened with it.
 * Every other combination does nothing on click except the read request.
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
import cn.com.dranevex.car.ecology.model.order.OrderOtoH5Model
import cn.com.dranevex.car.ecology.page.order.GetOTOH5UrlParam
import cn.com.dranevex.car.ecology.util.getDate5

import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.base.Sdk

import yx.sdk.page.PageIntent

class HomeMessageViewHolder(context: Context, viewGroup: ViewGroup) : AbsViewHolder<MessageModel>(context, viewGroup, R.layout.order_msg_item_new_layout) {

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
                    // The callback ignores its result, and data.status is not changed here, so
                    // clicking the same unread row again repeats the request; a null id becomes an
                    // empty path segment.
                    Sdk.http().get(UpdateMessageParams().apply {
                        addPathParam(data.id ?: "")
                    }) { _: String ->
                    }
                }
                handleOtoOrder(data)
            }
        })
    }

    private fun handleOtoOrder(data: MessageModel) {

        // Only "1" has behaviour; "2" and any other value leave the click with no navigation.
        when (data.jumpType) {  //跳转方式，1.h5跳转
            "1" -> {
                //消息类型和订单类型均为1时，获取订单详情H5地址并跳转
                when (data.messageType) {
                    "1" -> {
                        if (data.orderType == "1" && !data.orderId.isNullOrEmpty()) {
                            // The PageIntent is built up front but only sent from inside the
                            // response callback.
                            PageIntent().apply {
                                val params = GetOTOH5UrlParam().apply {
                                    // Path segments are appended in order, the fixed code first
                                    // and then the order id; the empty-string fallback is never
                                    // reached because the check above already rejects a null or
                                    // empty orderId.
                                    addPathParam("CF_002")
                                    addPathParam(data.orderId ?: "")
                                }
                                // A null or empty orderDetailUrl in the response means no page is
                                // opened.
                                Sdk.http().get(params) { it: OrderOtoH5Model ->
                                    if (!it.orderDetailUrl.isNullOrEmpty()) {
                                        // Inside this callback, pageName, putExtra and this refer
                                        // to the PageIntent from the enclosing apply, not to the
                                        // click listener.
                                        pageName = "common/web"
                                        putExtra("url", it.orderDetailUrl)
                                        putExtra("eventType", "1")
                                        Sdk.page().gotoPage(this)
                                    }
                                }

                            }
                        }

                    }
                }

            }
            "2" -> {

            }
        }
    }


}
