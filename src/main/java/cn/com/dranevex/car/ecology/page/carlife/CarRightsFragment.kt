/*
 * Shows a paged list of CarTransactionItemModel rows loaded with either the rights or the
 * insurance request, chosen by the "type" argument. onViewCreated reads type, sets the title,
 * styles the refresh header and recycler, and then starts the first load. For each page, the
 * paging base class asks getRequestParams for the request and passes the result to
 * onPagingSuccess, which appends the rows to dataSet. type must be set before any request is
 * built.
 */
package cn.com.dranevex.car.ecology.page.carlife

import android.os.Bundle
import android.view.View

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.http.ApiListRequestParam
import cn.com.dranevex.car.ecology.page.carmanage.SpaceItemDecoration
import cn.com.dranevex.car.ecology.util.postRefreshMineEvent
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors

import com.brivetec.moon.sdk.app.base.adapter.annotation.ViewHolders
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSet
import com.brivetec.moon.sdk.app.base.adapter.dataset.IDataSet
import com.brivetec.moon.sdk.app.base.page.PagingFragment
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.http.IRequestParams

import kotlinx.android.synthetic.main.fragment_car_rights_list.*

import com.brivetec.moon.sdk.base.util.DensityUtil

@ViewHolders(value = [CarRightsViewHolder::class], viewType = "itemType")
@LayoutContentId(R.layout.fragment_car_rights_list)
class CarRightsFragment : PagingFragment() {
    private val dataSet: IDataSet<CarTransactionItemModel> = DataSet()
    /**
     * Defaults to "1", which selects rights; any other value selects insurance.
     */
    private var type: String = "1"

    /**
     * Both request objects are reused for every page; each call only overwrites page and pageSize.
     */
    private val rightsParam = CarLifeRightsParam()
    private val insuranceParam = CarLifeInsuranceParam()

    override fun getMDataSet(): IDataSet<CarTransactionItemModel> = dataSet

    /**
     * 如果没有特殊需求，默认的就是有fragment基类统一处理请求参数的page和count
     * 如果有特殊需求，可以直接复写该方法，对page和count进行处理。
     *
     * @param page
     *
     * @param count
     */
    override fun getRequestParams(
            page: Int,
            count: Int
    ): IRequestParams.IHttpRequestParams {
        val params: ApiListRequestParam
        // For example, type "2" with page 3 and count 10 returns insuranceParam with page 3 and
        // pageSize 10.
        if (type == "1") {
            rightsParam.page = page
            rightsParam.pageSize = count
            params = rightsParam
        } else {
            insuranceParam.page = page
            insuranceParam.pageSize = count
            params = insuranceParam
        }
        return params
    }

    /**
     * 复写此方法进行分页处理
     *
     * @param page
     * @param result
     */
    override fun onPagingSuccess(page: Int, result: Any?) {
        // Narrows the untyped result to the row list and hands it to the typed overload; a null
        // result stays null.
        @Suppress("UNCHECKED_CAST") val list =
                result as List<CarTransactionItemModel>?
        onPagingSuccess(page, list)
    }

    /**
     * 分页成功后的回调
     *
     * @param page
     * @param result
     */
    private fun onPagingSuccess(page: Int, result: List<CarTransactionItemModel>?) {
        // Adds the page's rows to the same data set that getMDataSet returns.
        mDataSet.addDataSet(result)
    }

    override fun getPageSize() = 10

    override fun onPreFinish(): Boolean {
        // Posts the mine refresh event each time the fragment is about to finish, then returns
        // false.
        postRefreshMineEvent()
        return false
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before onRefresh below, because getRequestParams picks the request object
        // from type.
        type = arguments?.getString("type") ?: "1"
        if (type == "1") {
            title = "车权益"
        } else {
            title = "保险"
        }
        mRefreshLayout.setHeaderView(MoonRefreshHeaderColors(pageActivity))
        mRecycler.let {
            // The 10dp gap is converted to pixels for the device density.
            it.addItemDecoration(
                    SpaceItemDecoration(DensityUtil.dip2px(context, 10F))
            )
        }
        // Requests the first page only after type and the views are ready.
        onRefresh(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
