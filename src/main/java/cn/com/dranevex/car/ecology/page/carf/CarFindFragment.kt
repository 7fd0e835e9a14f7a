/*
 * Shows a paged, pull-to-refresh list of items fetched by HTTP POST; each row shows a title and
 * image and opens its url through goH5 when tapped. onViewCreated reads the "type" argument, then
 * initView builds the list, params and adapter, and setupRefresh wires refresh and load-more to
 * initData. initData fills mParams from the type, the identifying flag and the last timestamp,
 * posts it, and on success either replaces or extends mDataList, which the adapter holds by
 * reference. The timestamp from each response is kept in mTime and sent with the next load-more,
 * while a refresh clears it so paging starts over.
 */
package cn.com.dranevex.car.ecology.page.carf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.page.carlife.CarRightsViewHolder
import cn.com.dranevex.car.ecology.page.carmanage.SpaceItemDecoration
import cn.com.dranevex.car.ecology.page.home.LayzFragment
import cn.com.dranevex.car.ecology.page.home.goH5
import cn.com.dranevex.car.ecology.util.loadImage
import cn.com.dranevex.car.ecology.widget.CarFrendFooterView
import cn.com.dranevex.car.ecology.widget.XCRoundRectImageView
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors

import com.brivetec.moon.sdk.app.base.adapter.annotation.ViewHolders
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpPost
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.common.BaseException
import com.brivetec.moon.sdk.event.Event
import com.brivetec.moon.ui.refresh.MoonRefreshView

import kotlinx.android.synthetic.main.layout_car_find.*

import com.brivetec.moon.sdk.base.util.DensityUtil

@ViewHolders(CarRightsViewHolder::class, viewType = "itemType")
@LayoutContentId(R.layout.layout_car_find)
class CarFindFragment : LayzFragment() {

    /**
     * One request object is reused for every call; initData only rewrites its fields when type is
     * 202, 204 or 206, otherwise it is posted as constructed.
     */
    private lateinit var mParams: CarFFindParams
    private lateinit var mAdapter: MyAdapter
    private var mData: CarFFindModel? = null
    /**
     * Set from the "type" argument in onViewCreated and 0 when that is absent, in which case no
     * branch in initData matches.
     */
    private var type = 0
    /**
     * Rows gathered across all pages so far; the same list instance is handed to the adapter, so
     * clear or addAll followed by setListData redraws it.
     */
    private lateinit var mDataList: MutableList<CarFFindModelItem>

    var footerToolsLayout: CarFrendFooterView? = null

    // "0" when refreshing from the start, "1" when loading the next page
    private var identifying = "0"
    /**
     * Timestamp from the last response, or "" when the response had none or a refresh has just
     * started.
     */
    private var mTime = ""
    /**
     * Page size sent to the server; a page with fewer items than this is taken as the last one.
     */
    private val rows = 7

    /**
     * Reloads from the first page when event 10013 arrives, since autoRefresh runs the refresh
     * listener below.
     */
    @Event(10013)
    private fun loginSuccess(bundle: Bundle?) {
        mRefreshLayout.autoRefresh()
    }

    fun setupRefresh() {
        mRefreshLayout.setCustomHeaderView(MoonRefreshHeaderColors(pageActivity))
        mRefreshLayout.setAutoLoadMore(true)
        // Refresh clears the load-complete flag so load-more works again, and resets identifying
        // and mTime so the request asks for the first page.
        mRefreshLayout.setOnRefreshListener { refresh: Boolean ->
            mRefreshLayout.setLoadComplete(false)
            footerToolsLayout?.showNoMoreText()
            identifying = "0"
            mTime = ""
            initData()
        }
        // Load-more keeps mTime from the last response, so the request continues after the rows
        // already shown.
        mRefreshLayout.setOnLoadMoreListener { loadMore: Boolean ->
            identifying = "1"
            initData()
            footerToolsLayout?.showNoMoreText()
        }
    }

    fun initData() {
        // The three branches differ only in tgroup, which is the type as a string; type 204, for
        // example, sends tgroup "204".
        when (type) {
            202 -> {
                mParams.identifying = identifying
                mParams.tgroup = "202"
                mParams.timestamp = mTime
                mParams.rows = rows
            }
            204 -> {
                mParams.identifying = identifying
                mParams.tgroup = "204"
                mParams.timestamp = mTime
                mParams.rows = rows
            }
            206 -> {
                mParams.identifying = identifying
                mParams.tgroup = "206"
                mParams.timestamp = mTime
                mParams.rows = rows
            }
        }
        this@CarFindFragment.httpPost {
            this.isBackgroundWork = true
            this.params = this@CarFindFragment.mParams
            this.onSuccess<CarFFindModel> { model ->
                if (identifying == "0") {
                    mRefreshLayout.setRefreshing(false)
                    mDataList.clear()
                    mAdapter.setListData(mDataList)
                } else {
                    mRefreshLayout.finishLoadMore()
                }
                mData = model
                mTime = model.timestamp ?: ""
                val newList = model.newList
                // With rows at 7, a page of 5 items is appended and marks the list complete, a
                // page of 7 leaves load-more on, and a null or empty list marks it complete
                // without changing the rows.
                if (newList != null && newList.isNotEmpty()) {
                    mDataList.addAll(newList)
                    mAdapter.setListData(mDataList)
                    if (newList.size < rows) {
                        mRefreshLayout.setLoadComplete(true)
                        footerToolsLayout?.showLoadFinished()
                    }
                } else {
                    mRefreshLayout.setLoadComplete(true)
                    footerToolsLayout?.showLoadFinished()
                }
            }
            // On failure both indicators are stopped whatever kind of load it was; the rows and
            // mTime stay as they were, so a later load-more asks for the same position again.
            this.onError { _: String?, _: BaseException ->
                mRefreshLayout.setRefreshing(false)
                mRefreshLayout.finishLoadMore()
            }
        }
    }

    /**
     * Binds CarFFindModelItem rows into layout_car_find_item views; it keeps the given list by
     * reference and redraws every row on each setListData.
     */
    class MyAdapter(private val page: PageFragment) :
        RecyclerView.Adapter<MyAdapter.MyViewHolder>() {
        private var listData: List<CarFFindModelItem>? = null
        override fun getItemCount(): Int {
            return listData?.size ?: 0
        }

        fun setListData(list: List<CarFFindModelItem>) {
            listData = list
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val item = listData?.get(position)
            if (item != null) {
                holder.title?.text = item.title
                val xxx = item.image
                if (xxx != null) {
                    holder.image?.loadImage(xxx)
                }
                // The listener captures the item bound now, so a recycled holder gets a fresh
                // listener with its new item's url.
                holder.layout?.setOnClickListener {
                    page.goH5(item.url)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view: View =
                LayoutInflater.from(page.context).inflate(R.layout.layout_car_find_item, parent, false)
            return MyViewHolder(view)
        }

        /**
         * Each view is looked up once per holder and may be null; onBindViewHolder skips any
         * missing one through safe calls.
         */
        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var image: XCRoundRectImageView? = itemView.findViewById(R.id.img)
            var title: TextView? = itemView.findViewById(R.id.title)
            var layout: RelativeLayout? = itemView.findViewById(R.id.layout)
        }
    }


    /**
     * Must run before any load, since initData uses mDataList, mParams and mAdapter created here;
     * rows are spaced 10dp apart.
     */
    fun initView() {
        footerToolsLayout = CarFrendFooterView(activity)
        mRefreshLayout.setChildRecyclerView(mRecyclerView)
        mRefreshLayout.setFooterView(footerToolsLayout)
        mDataList = mutableListOf()
        mParams = CarFFindParams()
        mAdapter = MyAdapter(this)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(SpaceItemDecoration(DensityUtil.dip2px(context, 10f)))
        mRecyclerView.adapter = mAdapter
    }

    /**
     * The first time the page becomes visible, autoRefresh triggers the refresh listener, so
     * initData runs with identifying "0".
     */
    override fun onFragmentFirstVisible() {
        mRefreshLayout.autoRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getInt returns 0 when the key is missing, and the elvis operator covers null arguments,
        // so type is never null.
        type = arguments?.getInt("type") ?: 0
        // The views and params must exist before the listeners are set, since any refresh calls
        // initData, which uses mParams and mDataList. Both come before super, whose first-visible
        // hook may refresh at once.
        initView()
        setupRefresh()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
