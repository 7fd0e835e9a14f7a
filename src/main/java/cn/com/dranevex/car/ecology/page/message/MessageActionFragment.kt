/*
 * Shows a paged list of MessageModel rows drawn by MessageActionViewHolder, with the
 * PagingFragment base asking this class for the data set, page size and request params.
 * onViewCreated creates the MessageParams before it calls onRefresh. That order matters because
 * getRequestParams writes into the lateinit field and would throw if called first. Every page
 * reuses that one params object and overwrites pageNo, pageSize and a fixed type of 3. Results
 * arrive through onPagingSuccess, which switches the empty state and passes the rows to the data
 * set; event 10060 starts a fresh refresh.
 */
package cn.com.dranevex.car.ecology.page.message

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.message.MessageModel
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors

import com.brivetec.moon.sdk.app.base.adapter.annotation.ViewHolders
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSet
import com.brivetec.moon.sdk.app.base.adapter.dataset.IDataSet
import com.brivetec.moon.sdk.app.base.page.PagingFragment
import com.brivetec.moon.sdk.app.widget.pagetools.PageToolsLayout
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.ui.refresh.MoonRefreshView

/**
 * 消息中心
 */
@ViewHolders(MessageActionViewHolder::class, viewType = "itemType")
@LayoutContentId(R.layout.order_action_activity)
class MessageActionFragment : PagingFragment() {

    /**
     * One instance is shared by all page requests and mutated on each call.
     */
    lateinit var params: MessageParams
    val dataSet: IDataSet<MessageModel> = DataSet()
    /**
     * Used both by getPageSize and inside the request, so the two always agree.
     */
    val defaultPageSize = 10

    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }

    override fun getMDataSet(): IDataSet<MessageModel> {
        return dataSet
    }

    override fun getPageSize(): Int {
        return defaultPageSize
    }

    /**
     * The count argument from the base is ignored; pageSize is always defaultPageSize.
     */
    override fun getRequestParams(page: Int, count: Int): IRequestParams.IHttpRequestParams {
        params.pageNo = page
        params.pageSize = defaultPageSize
        params.type = 3
        return params
    }

    override fun onPageResult(requestCode: Int, resultCode: Int, intent: Intent) {
        super.onPageResult(requestCode, resultCode, intent)
    }

    override fun onPagingSuccess(page: Int, result: Any?) {
        // A null result passes the cast, but a non-List result throws ClassCastException; element
        // types are not checked at runtime because of erasure.
        onPagingSuccess(page, result as List<MessageModel>?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        params = MessageParams()
        // Sets the coloured refresh header and silent load-more on the layout's refresh view.
        view.findViewById<MoonRefreshView>(R.id.mRefreshLayout).apply {
            headerView = MoonRefreshHeaderColors(pageActivity)
            setSilenceLoadMore(true)
        }
        onRefresh(false)
    }

    fun onPagingSuccess(page: Int, result: List<MessageModel>?) {
        // Only an empty or null first page shows the empty state, so rows already loaded stay
        // visible when a later page comes back empty.
        if ((result == null || result.isEmpty()) && page <= 1) {
            // view!! assumes the fragment's view still exists when the result arrives.
            view!!.findViewById<PageToolsLayout>(R.id.mPageToolsLayout).showEmpty("", R.drawable.net_error)
        } else {
            view!!.findViewById<PageToolsLayout>(R.id.mPageToolsLayout).gone()
        }

        // The page is handed to the data set even when it is null or empty.
        getMDataSet().addDataSet(result)
    }

    /**
     * When event 10060 is delivered, the list reloads as on first open; the Bundle is unused.
     */
    @Event(10060)
    private fun cleanMsgSuccess(data: Bundle?) {
        onRefresh(false)
    }

}
