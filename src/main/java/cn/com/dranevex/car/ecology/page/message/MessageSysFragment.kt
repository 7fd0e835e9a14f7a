/*
 * Shows the paged list of system messages (type 2) with pull to refresh. It works like the order
 * list: one reused MessageParams, results appended to mDataSet, and a reload on event 10060.
 * Unlike the order list, it sends the page size it is given and does not use one of its own.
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

import kotlinx.android.synthetic.main.page_fragment_message_sys.*

@LayoutContentId(R.layout.page_fragment_message_sys)
@ViewHolders(value = [(MessageSysViewHolder::class)], viewType = "itemType")
class MessageSysFragment : PagingFragment() {

    private val mDataSet: IDataSet<MessageModel> = DataSet()
    override fun getMDataSet() = mDataSet

    // The shared params object is changed on each call, so onViewCreated must run first; page size
    // comes from the caller, for example pageNo 3 and pageSize 20 send exactly those values with
    // type 2.
    override fun getRequestParams(pageNo: Int, pageSize: Int): IRequestParams.IHttpRequestParams {
        return params.also { p ->
            p.pageNo = pageNo
            p.pageSize = pageSize
            p.type = 2
        }
    }

    lateinit var params: MessageParams

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before onRefresh just below, which asks for the first page's params.
        params = MessageParams()
        mRefreshLayout.setHeaderView(MoonRefreshHeaderColors(pageActivity))
        onRefresh(false)
    }

    // Non-list results fail the cast with ClassCastException; null passes through as an empty
    // page.
    override fun onPagingSuccess(pageNo: Int, result: Any?) {
        @Suppress("UNCHECKED_CAST")
        onPagingSuccess(pageNo, result as List<MessageModel>?)
    }

    // A null or empty first page shows the empty placeholder; the result is still handed to the data set
    // either way.
    fun onPagingSuccess(pageNo: Int, result: List<MessageModel>?) {
        if (result.isNullOrEmpty() && pageNo <= 1) {
            mPageToolsLayout.showEmpty("", R.drawable.img_empty_notice)
        } else {
            mPageToolsLayout.gone()
        }
        mDataSet.addDataSet(result)
    }

    // Event 10060 triggers a full reload from page 1.
    @Event(10060)
    private fun cleanMsgSuccess(bundle: Bundle?) {
        onRefresh(false)
    }
}
