/*
 * Shows the user's insurance orders in a pull-to-refresh list. onViewCreated builds the adapter
 * and list first, then loads data right away and again on each pull to refresh. initData fetches
 * the orders with OrderInsureParam. A non-empty result replaces the shared DataSet and notifies
 * the adapter, while an empty result shows the empty state of the page tools layout. The nested
 * view holder binds each order to a row and opens its claim page on tap.
 */
package cn.com.dranevex.car.ecology.page.order

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.order.OrderInsureModel
import cn.com.dranevex.car.ecology.page.carmanage.SpaceItemDecoration
import cn.com.dranevex.car.ecology.page.home.goH5
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors
import com.brivetec.moon.sdk.app.base.adapter.AbsAdapter
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSet
import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.app.widget.pagetools.PageToolsLayout
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.ui.refresh.MoonRefreshView
import com.brivetec.moon.sdk.base.util.DensityUtil

@LayoutContentId(R.layout.page_order_insure)
class OrderInsureFragment : PageFragment() {
    /**
     * Set in initView; initData writes through it, so initView must run before any load.
     */
    private lateinit var mListAdapter: AbsAdapter<OrderInsureModel>

    private lateinit var dataSet: DataSet<OrderInsureModel>

    /**
     * Looked up on every access through view!!, so it works only while the fragment's view exists.
     */
    private val mRefreshLayout: MoonRefreshView
        get() = view!!.findViewById(R.id.mRefreshLayout)

    private val mRecycler: RecyclerView
        get() = view!!.findViewById(R.id.mRecycler)

    private val mPageToolsLayout: PageToolsLayout
        get() = view!!.findViewById(R.id.mPageToolsLayout)

    fun initData() {
        httpGet<List<OrderInsureModel>>(this) {
            params = OrderInsureParam()
            onSuccess {
                // An empty response shows the empty state and leaves dataSet and the adapter as
                // they are.
                if (it.isEmpty()) {
                    mPageToolsLayout.showEmpty()
                } else {
                    mPageToolsLayout.gone()
                    // Clearing before adding makes a refresh replace the list instead of appending
                    // to it.
                    dataSet.clear()
                    dataSet.addDataSet(it)
                    mListAdapter.notifyDataSetChanged()
                }
            }

            // Stops the pull-to-refresh indicator once the request completes.
            onFinish {
                mRefreshLayout.setRefreshing(false)
            }
        }
    }

    fun initView() {
        mRefreshLayout.setHeaderView(MoonRefreshHeaderColors(pageActivity))
        val requestParam = OrderInsureParam()
        dataSet = DataSet()
        mListAdapter = AbsAdapter(context!!, dataSet, OrderInsureViewHolder::class.java);
        // Spacing of 12dp between rows, converted to pixels for the current screen density.
        mRecycler.addItemDecoration(SpaceItemDecoration(DensityUtil.dip2px(context, 12f)))
        mRecycler.layoutManager = LinearLayoutManager(context);
        mRecycler.adapter = mListAdapter;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Registered after initView so the adapter and data set exist before any refresh-triggered
        // load.
        mRefreshLayout.setOnRefreshListener {
            initData()
        }
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class OrderInsureViewHolder(context: Context, viewGroup: ViewGroup) : AbsViewHolder<OrderInsureModel>(context, viewGroup, R.layout.item_order_insure) {
        override fun onBindViewHolder(e: OrderInsureModel) {
            // Null model fields are shown as empty text.
            containerView.findViewById<TextView>(R.id.title).text = e.insProductName ?: ""
            containerView.findViewById<TextView>(R.id.insureName).text = e.insCompanyName ?: ""
            containerView.findViewById<TextView>(R.id.status).text = e.orderStatusStr ?: ""
            containerView.findViewById<TextView>(R.id.insureLimit).text = "保障期限：${e.insuranceDuring ?: ""}"
            containerView.findViewById<TextView>(R.id.protectedPerson).text = "被保障人：${e.insuredName ?: ""}"
            containerView.findViewById<TextView>(R.id.policyholder).text = "被保障人：${e.holderName ?: ""}"
            // The amount is written only when premiumTotal is present, for example 199 gives
            // "金额：¥199".
            e.premiumTotal?.let {
                containerView.findViewById<TextView>(R.id.money).text = "金额：¥${it}"
            }
            // The listener is set again on every bind, so it opens the claim URL of the order
            // bound most recently.
            containerView.findViewById<TextView>(R.id.payment).setOnClickListener {
                goH5(e.claimSettlementUrl)
            }
        }
    }
}
