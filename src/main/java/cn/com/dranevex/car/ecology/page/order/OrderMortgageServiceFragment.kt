/*
 * Shows the user's mortgage service orders in a pull-to-refresh list, or an authentication prompt
 * when events say one is needed. onViewCreated runs initView before initData, so the data set and
 * adapter exist before any response writes to them. initData fetches the list with
 * OrderMortgageServiceParam. A non-empty result replaces the rows and redraws the list, while an
 * empty one shows the empty state. Pulling to refresh repeats the fetch, and events 10040 and
 * 10041 switch between the auth layout and the list.
 */
package cn.com.dranevex.car.ecology.page.order

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.order.OrderMortgageModel
import cn.com.dranevex.car.ecology.page.carmanage.SpaceItemDecoration
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors

import com.brivetec.moon.sdk.app.base.adapter.AbsAdapter
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSet
import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.app.widget.pagetools.PageToolsLayout
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event
import com.brivetec.moon.ui.refresh.MoonRefreshView

import com.brivetec.moon.sdk.base.util.DensityUtil

@LayoutContentId(R.layout.fragment_order_mortgage)
class OrderMortgageServiceFragment :PageFragment(){
    /**
     * Set up in initView and refilled by initData's success handler, so initView must run before
     * the first response arrives.
     */
    private lateinit var dataSet: DataSet<OrderMortgageModel>
    private lateinit var mListAdapter: AbsAdapter<OrderMortgageModel>

    /**
     * Binds one order to a row built from item_order_mortgage; initView passes this class to
     * AbsAdapter rather than constructing it here.
     */
    class OrderMortgageViewHolder(context: Context, viewGroup: ViewGroup) :
        AbsViewHolder<OrderMortgageModel>(context, viewGroup, R.layout.item_order_mortgage) {

        override fun onBindViewHolder(data: OrderMortgageModel) {
            containerView!!.findViewById<TextView>(R.id.title).text = data.productName
            // Nullable fields fall back to an empty string so the view never shows null; the
            // created-time and pay-status labels stay even when their value is empty.
            containerView!!.findViewById<TextView>(R.id.carOffice).text = data.vehicleManageName ?: ""
            containerView!!.findViewById<TextView>(R.id.createTime).text = "创建时间：" + (data.createdTime ?: "")
            // Null or empty finish time hides the row; the else branch sets it back to
            // VISIBLE, so a recycled holder that was hidden shows it again.
            if (data.finishedTime.isNullOrEmpty()) {
                containerView!!.findViewById<TextView>(R.id.finishTime).visibility = View.GONE
            } else {
                containerView!!.findViewById<TextView>(R.id.finishTime).visibility = View.VISIBLE
                containerView!!.findViewById<TextView>(R.id.finishTime).text = "完成时间：" + (data.finishedTime ?: "")
            }
            containerView!!.findViewById<TextView>(R.id.payStatus).text = "支付状态：" + (data.feePayedStatusDesc ?: "")
            containerView!!.findViewById<TextView>(R.id.status).text = data.statusDesc ?: ""
        }
    }

    fun initData() {
        // Every call sends a new request; the first load, pull-to-refresh and the auth-success
        // event all come through here.
        this.httpGet<List<OrderMortgageModel>> {
            setParams(OrderMortgageServiceParam())
            onSuccess { result ->
                if (result.isEmpty()) {
                    requireView().findViewById<PageToolsLayout>(R.id.mPageToolsLayout).showEmpty()
                } else {
                    // Hides the page tools layout so the list can show, then replaces all rows
                    // with the new result instead of merging them.
                    requireView().findViewById<PageToolsLayout>(R.id.mPageToolsLayout).gone()
                    dataSet.clear()
                    dataSet.addDataSet(result)
                    mListAdapter.notifyDataSetChanged()
                }
            }
            // Stops the refresh indicator once the request is done, so a pull-to-refresh does not
            // keep spinning.
            onFinish {
                requireView().findViewById<MoonRefreshView>(R.id.mRefreshLayout).setRefreshing(false)
            }
        }
    }

    fun initView() {
        this.requireView().findViewById<MoonRefreshView>(R.id.mRefreshLayout).setHeaderView(MoonRefreshHeaderColors(this.pageActivity))
        this.requireView().findViewById<MoonRefreshView>(R.id.mRefreshLayout).setOnRefreshListener(object :MoonRefreshView.OnRefreshListener{
            // autoRefresh is not used; every refresh simply reloads the whole list.
            override fun onRefresh(autoRefresh: Boolean) {
                initData()
            }

        })

        dataSet = DataSet()
        // pageActivity is force-unwrapped, so this throws if the fragment has no page activity
        // when the view is created.
        mListAdapter = AbsAdapter(pageActivity!!, dataSet, OrderMortgageViewHolder::class.java)
        this.requireView().findViewById<RecyclerView>(R.id.mRecycler).setHasFixedSize(true)
        // Item spacing of 12 dp, converted to pixels for the current screen density.
        this.requireView().findViewById<RecyclerView>(R.id.mRecycler).addItemDecoration(SpaceItemDecoration(DensityUtil.dip2px(context, 12.0f)))
        this.requireView().findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(context)
        this.requireView().findViewById<RecyclerView>(R.id.mRecycler).setAdapter(mListAdapter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Real-name authentication is required before the list can be shown
    @Event(10040)
    private fun nameAuth(bundle: Bundle?) {
        refreshAuthView()
    }

    // Real-name authentication passed: show the list again and reload it
    @Event(10041)
    private fun nameSuccessAuth(bundle: Bundle?) {
        this.requireView().findViewById<MoonRefreshView>(R.id.mRefreshLayout).visibility = View.VISIBLE
        this.requireView().findViewById<RelativeLayout>(R.id.realNameAuthLayout).visibility = View.GONE
        initData()
    }

    /**
     * Sets the goAuth click handler on every call; tapping it opens the identityAuth page.
     */
    fun refreshAuthView() {
        this.requireView().findViewById<RelativeLayout>(R.id.realNameAuthLayout).visibility = View.VISIBLE
        this.requireView().findViewById<MoonRefreshView>(R.id.mRefreshLayout).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.goAuth).onClick {
            gotoPage("identityAuth")
        }
    }
}
