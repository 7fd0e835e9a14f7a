/*
 * Shows the user's rights-package orders in a pull-to-refresh list. onViewCreated first runs
 * initView, which creates the request params, refresh header, shared dataSet and adapter. It then
 * runs initData, which fetches the list. A pull on the refresh view repeats the same fetch.
 * initData fills the dataSet that the adapter reads, and the nested view holder renders each model
 * with moneyFormat for amounts. initView must run before initData, because the lateinit fields
 * that initData uses are only assigned there.
 */
package cn.com.dranevex.car.ecology.page.order

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.order.OrderRightsModel
import cn.com.dranevex.car.ecology.page.carmanage.SpaceItemDecoration
import cn.com.dranevex.car.ecology.util.getDate5
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors

import com.brivetec.moon.sdk.app.base.adapter.AbsAdapter
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSet
import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.ui.refresh.MoonRefreshView

import kotlinx.android.synthetic.main.fragment_order_rights_list.*
import kotlinx.android.synthetic.main.item_order_rights.*

import com.brivetec.moon.sdk.base.util.DensityUtil

@LayoutContentId(R.layout.fragment_order_rights_list)
class OrderRightsServerFragment : PageFragment() {

    private lateinit var mParams: OrderRightsServerParam

    private lateinit var dataSet: DataSet<OrderRightsModel>

    private lateinit var mListAdapter: AbsAdapter<OrderRightsModel>

    /**
     * Clears and refills the dataSet with each non-empty result rather than appending, so repeated
     * refreshes never duplicate rows. An empty result only shows the empty state and leaves the
     * dataSet and adapter untouched.
     */
    fun initData() {
        httpGet<List<OrderRightsModel>> {
            setParams(mParams)

            onSuccess { list ->
                if (list.isEmpty()) {
                    mPageToolsLayout.showEmpty()
                } else {
                    mPageToolsLayout.gone()
                    dataSet.clear()
                    dataSet.addDataSet(list)
                    mListAdapter.notifyDataSetChanged()
                }
            }
            // Resets the indicator started by a pull so the header does not keep spinning after
            // the request ends.
            onFinish {
                mRefreshLayout.refreshing = false
            }
        }
    }

    fun initView() {
        mParams = OrderRightsServerParam()

        mRefreshLayout.setHeaderView(MoonRefreshHeaderColors(this@OrderRightsServerFragment.pageActivity))
        mRefreshLayout.setOnRefreshListener(object : MoonRefreshView.OnRefreshListener {
            override fun onRefresh(isRefreshing: Boolean) {
                initData()
            }
        })

        dataSet = DataSet()

        // The adapter holds the same dataSet instance that initData mutates, so
        // notifyDataSetChanged there is what redraws the rows.
        mListAdapter = AbsAdapter(pageActivity!!, dataSet, OrderRightsViewHolder::class.java)

        mRecycler.setHasFixedSize(true)
        // The 12 dp gap is converted to pixels for the current screen density.
        mRecycler.addItemDecoration(SpaceItemDecoration(DensityUtil.dip2px(context, 12F)))
        mRecycler.layoutManager = LinearLayoutManager(context)
        mRecycler.adapter = mListAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A status of 1 shows as paid and any other value shows as failed. Null amounts are passed to
     * moneyFormat, which formats them as 0.
     */
    class OrderRightsViewHolder(context: Context, viewGroup: ViewGroup) : AbsViewHolder<OrderRightsModel>(context, viewGroup, R.layout.item_order_rights) {
        override fun onBindViewHolder(data: OrderRightsModel) {
            title.text = data.rightName ?: ""
            status.text = if (data.status == 1) "支付完成" else "支付失败"
            rightsNum.text = "权益数量：${data.orderCount ?: ""}"
            orderTime.text = "下单时间：${data.createTime?.getDate5()}"
            orderNumber.text = "订单编号：${data.oddNo ?: ""}"
            orderTotalPrice.text = "订单总价：${moneyFormat(data.orderAmount)}"
            pay.text = "实际支付：${moneyFormat(data.payAmount)}"
        }
    }
}
