/*
 * Shows the paged list of order messages (type 1) and lets the user pull to refresh it. One
 * MessageParams object is created in onViewCreated and changed in place for each page request.
 * Each result page is appended to mDataSet, and the empty placeholder is shown only for an empty
 * first page. Event 10060 reloads the list from the start.
 */
package cn.com.dranevex.car.ecology.page.message

import android.os.Bundle
import android.view.View

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.message.MessageModel
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors

import com.brivetec.moon.sdk.app.base.adapter.annotation.ViewHolders
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSet
import com.brivetec.moon.sdk.app.base.adapter.dataset.IDataSet
import com.brivetec.moon.sdk.app.base.page.PagingFragment
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event
import com.brivetec.moon.sdk.http.IRequestParams

import kotlinx.android.synthetic.main.page_fragment_message_order.*

@LayoutContentId(R.layout.page_fragment_message_order)
@ViewHolders(value = [(HomeMessageViewHolder::class)], viewType = "itemType")
class MessageOrderFragment : PagingFragment() {
    private val mDataSet: IDataSet<MessageModel> = DataSet()
    override fun getMDataSet() = mDataSet

    // Page size is fixed at 10. It also overrides the size that reaches getRequestParams.
    private val pageSize = 10
    override fun getPageSize() = pageSize

    // The same params instance is changed in place and returned, so it must already be set by
    // onViewCreated; called earlier, the lateinit read throws.
    override fun getRequestParams(pageNo: Int, pageSize: Int): IRequestParams.IHttpRequestParams {
        return params.also { p ->
            p.pageNo = pageNo
            // The own field is sent, not the pageSize argument, so every order request asks for 10
            // rows.
            p.pageSize = this@MessageOrderFragment.pageSize
            p.type = 1
        }
    }

    lateinit var params: MessageParams

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before onRefresh below, because that first load reads params through
        // getRequestParams.
        params = MessageParams()
        mRefreshLayout.setHeaderView(MoonRefreshHeaderColors(pageActivity))
        // Starts loading page 1 as soon as the view exists.
        onRefresh(false)
    }

    // The raw result is cast to a nullable list; a result of any other type throws
    // ClassCastException here.
    override fun onPagingSuccess(pageNo: Int, result: Any?) {
        @Suppress("UNCHECKED_CAST")
        onPagingSuccess(pageNo, result as List<MessageModel>?)
    }

    // The empty view is shown only when the first page is empty, so earlier rows stay visible
    // when a later page comes back empty.
    fun onPagingSuccess(pageNo: Int, result: List<MessageModel>?) {
        if (result.isNullOrEmpty() && pageNo <= 1) {
            mPageToolsLayout.showEmpty("", R.drawable.img_empty_notice)
        } else {
            mPageToolsLayout.gone()
        }
        mDataSet.addDataSet(result)
    }

    // Reloads from the first page when event 10060 arrives.
    @Event(10060)
    private fun cleanMsgSuccess(bundle: Bundle?) {
        onRefresh(false)
    }
}
