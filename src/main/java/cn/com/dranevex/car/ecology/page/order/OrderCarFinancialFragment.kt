/*
 * Shows the user's vehicle financing orders in a pull-to-refresh list, or a real-name
 * authentication prompt in place of the list. When the view is created, the list, adapter and data
 * set are built first, and then one GET request fills the shared data set and refreshes the
 * adapter. Pull-to-refresh and the auth-success event repeat that request.
 * OrderCarFinancialViewHolder binds each item in one of two layouts, chosen by the isOver flag
 * that the load step sets on invalid orders. Its button fetches a detail URL and opens it as H5.
 */
package cn.com.dranevex.car.ecology.page.order

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.order.OrderCarFinancialItemModel
import cn.com.dranevex.car.ecology.model.order.OrderCarFinancialModel
import cn.com.dranevex.car.ecology.model.order.OrderOtoH5Model
import cn.com.dranevex.car.ecology.page.carmanage.SpaceItemDecoration
import cn.com.dranevex.car.ecology.page.home.goH5
import cn.com.dranevex.car.ecology.util.getDate5
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors
import com.brivetec.moon.sdk.app.base.adapter.AbsAdapter
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSet
import com.brivetec.moon.sdk.app.base.adapter.holders.AbsViewHolder
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event
import com.brivetec.moon.ui.refresh.MoonRefreshView
import kotlinx.android.synthetic.main.item_order_car_financial_loan.view.*
import kotlinx.android.synthetic.main.page_order_car_financial.*
import com.brivetec.moon.sdk.base.util.DensityUtil

@LayoutContentId(R.layout.page_order_car_financial)
class OrderCarFinancialFragment : PageFragment() {

    private lateinit var mListAdapter: AbsAdapter<OrderCarFinancialItemModel>
    /**
     * Shared between the adapter and initData. initData clears and refills it in place, so the
     * adapter shows the new rows once notifyDataSetChanged is called.
     */
    private lateinit var dataSet: DataSet<OrderCarFinancialItemModel>


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because initData's success callback uses the lateinit dataSet
        // and mListAdapter.
        initView()
        initData()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    @Event(10040)
    private fun nameAuth(b: Bundle) {
        showRealNameAuthView()
    }

    @Event(10041)
    private fun nameSuccessAuth(b: Bundle) {
        // Restores the list, hides the prompt and reloads the orders.
        mRefreshLayout.visibility = View.VISIBLE
        realNameAuthLayout.visibility = View.GONE
        initData()
    }


    fun showRealNameAuthView() {
        realNameAuthLayout.visibility = View.VISIBLE
        mRefreshLayout.visibility = View.GONE

        // The click handler is assigned again on every call, and it opens the page registered as
        // identityAuth.
        goAuth.onClick {
            gotoPage("identityAuth")
        }
    }


    fun initData() {
        httpGet {
            setParams(OrderCarFinancialParam())
            onSuccess { it: OrderCarFinancialModel ->
                val nomorlist = it.invalidOrderList
                val overlist = it.validOrderList

                // When both lists are null or empty, only the empty state is shown, and the
                // previous rows stay in dataSet.
                if (nomorlist.isNullOrEmpty() && overlist.isNullOrEmpty()) {
                    mPageToolsLayout.showEmpty()
                    return@onSuccess
                }
                // Valid orders are added first and invalid ones after them, so the single heading
                // from showOverTitle sits between the two groups. For example, 2 valid and 3
                // invalid orders give rows 0–1 normal, row 2 with the heading, and rows 3–4
                // without it.
                dataSet.clear()
                dataSet.addDataSet(it.validOrderList)

                // 失效订单标记为已结束，第一条显示分组标题
                nomorlist?.withIndex()?.forEach { (position, data) ->
                    data.isOver = true
                    if (position == 0) {
                        data.showOverTitle = true
                    }
                }
                dataSet.addDataSet(nomorlist)
                mListAdapter.notifyDataSetChanged()
            }

            onFinish {
                // Stops the refresh animation once the request ends.
                mRefreshLayout.isRefreshing = false
            }
        }
    }


    fun initView() {
        OrderCarFinancialParam()
        mRefreshLayout.setHeaderView(MoonRefreshHeaderColors(context = pageActivity))
        mRefreshLayout.setOnRefreshListener(object : MoonRefreshView.OnRefreshListener {
            // Header and footer refreshes both reload the whole list, since isHeader is not used.
            override fun onRefresh(isHeader: Boolean) {
                initData()
            }
        })

        dataSet = DataSet()
        // AbsAdapter receives the holder class rather than an instance, and context!! throws if
        // the fragment is not attached.
        mListAdapter = AbsAdapter(context!!, dataSet, OrderCarFinancialViewHolder::class.java)
        // Items are spaced by 12 dp, converted to pixels for the device density.
        mRecycler.addItemDecoration(SpaceItemDecoration(DensityUtil.dip2px(context, 12F)))
        mRecycler.layoutManager = LinearLayoutManager(context)
        mRecycler.adapter = mListAdapter
    }


    /**
     * Inflates item_order_car_financial_loan, which holds both overLayout and nomorlayout. Each
     * bind shows one of them and hides the other.
     */
    class OrderCarFinancialViewHolder(context: Context, viewGroup: ViewGroup) : AbsViewHolder<OrderCarFinancialItemModel>(context, viewGroup, R.layout.item_order_car_financial_loan) {


        override fun onBindViewHolder(data: OrderCarFinancialItemModel) {
            // A null isOver counts as false, so unflagged items use the normal layout.
            if (data.isOver == true) {
                containerView.overLayout.visibility = View.VISIBLE
                containerView.nomorlayout.visibility = View.GONE
                if (data.showOverTitle == true) {
                    containerView.overTitle.visibility = View.VISIBLE
                } else {
                    containerView.overTitle.visibility = View.GONE
                }
                // For carNum "ABC123" the badge shows "A", and the full number sits beside it.
                containerView.overLicense.text = data.carNum?.substring(0, 1)
                containerView.overLicenseNum.text = data.carNum
                containerView.overCarInfo.text = data.carBrand
                containerView.overStatus.text = data.orderContent
                // Exceptions from converting or formatting applyTime are only printed, so textTv
                // keeps whatever text it held. A null applyTime is rendered as "null" by the
                // template.
                try {
                    containerView.textTv.text = "最高融资额度：¥${data.auditAmount ?: ""}\n申请时间：${data.applyTime?.let { getDate5(it.toLong()) }}"
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                containerView.nomorlayout.visibility = View.VISIBLE
                containerView.overLayout.visibility = View.GONE
                containerView.license.text = data.carNum?.substring(0, 1) // 拿到车牌号第一位 展示
                containerView.licenseNumber.text = data.carNum
                containerView.carInfo.text = "${data.carBrand}/${data.carColor}"
                containerView.status.text = data.orderContent
                try {
                    containerView.time.text = "申请时间：${data.applyTime?.let { getDate5(it.toLong()) }}"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                containerView.overTime.text = data.noticeMessage
                containerView.rightBtn.text = data.buttonMessage
                // A null or empty auditAmount leaves finanLimit unchanged.
                data.auditAmount?.let {
                    if (it.isNotEmpty()) containerView.finanLimit.text = "最高融资额度：¥${it}"
                }

                containerView.rightBtn.onClick {
                    // Requests the H5 URL with path parameters "CF_002" and the order id (empty
                    // when the id is null), then opens orderDetailUrl from the response.
                    Sdk.http().get(GetOTOH5UrlParam().apply {
                        addPathParam("CF_002")
                        addPathParam(data.orderId ?: "")
                    }, { it: OrderOtoH5Model ->
                        goH5(it.orderDetailUrl)
                    })
                }

            }
        }

    }
}
