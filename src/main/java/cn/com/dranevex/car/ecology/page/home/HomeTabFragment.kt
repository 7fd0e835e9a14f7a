/*
 * Shows a paged product list whose items are fetched by HTTP POST, with the request parameter
 * object chosen by the fragment's "type" argument. onViewCreated reads that type, sets up the list
 * and its footer through initView, then asks for the first page after a short delay. Reaching the
 * end of the list raises page and fetches again, while event 10011 starts over from page 1. Each
 * result is added to mListData, which the adapter shares, and the returned item count against
 * pageSize decides whether loading more stays on.
 */
package cn.com.dranevex.car.ecology.page.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.page.carmanage.SpaceItemDecoration
import cn.com.dranevex.car.ecology.util.FormatUtil
import cn.com.dranevex.car.ecology.util.loadImage
import cn.com.dranevex.car.ecology.widget.HomeProductFooterView
import cn.com.dranevex.car.ecology.widget.XCRoundRectImageView

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpPost
import com.brivetec.moon.sdk.base.util.post
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import com.brivetec.moon.sdk.base.util.DensityUtil

@LayoutContentId(R.layout.page_home_tab)
class HomeTabFragment: PageFragment() {

    private lateinit var mAdapter: MyAdapter
    /**
     * One-based page number: raised before each load-more request and set back to 1 on refresh.
     */
    private var page =1
    private var mListData : MutableList<TabProductItem> = arrayListOf()
    /**
     * Only "insurance" and "right" pick a parameter object in initData; for any other value,
     * including this empty default, neither setParams branch runs.
     */
    private var mType = ""
    /**
     * Never sent with the request; it only serves as the threshold for detecting the last page.
     */
    private var pageSize = 10

    fun initData(){
        this.httpPost {
            setBackgroundWork(true)
            when(mType){
                "insurance"->setParams(InsuranceProductListParam().apply {
                    this.page = this@HomeTabFragment.page
                })
                "right"-> setParams(RightsProductListParam().apply {
                    this.page=this@HomeTabFragment.page
                })
            }

            onSuccess<TabProductBean> {
                // A first-page response replaces the list rather than appending to it, and the
                // list is emptied even if that page brings no items.
                if (it.currentPage==1){
                    mListData.clear()
                    mAdapter.setListData(mListData)
                }
                if (!it.data.isNullOrEmpty()){
                    mListData.addAll(it.data)
                    mAdapter.setListData(mListData)
                    // The second loadMoreFinish argument says whether more pages remain, so a page
                    // of 7 items when pageSize is 10 stops further loading, while exactly 10 keeps
                    // it on.
                    if (it.data!!.size<pageSize){
                        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).loadMoreFinish(true,false)
                    }else{
                        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).loadMoreFinish(false,true)
                    }
                }else{
                    // Null or empty data is also treated as the end of the list.
                    requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).loadMoreFinish(true,false)
                }
            }
        }
    }

    fun initView() {
        mAdapter = MyAdapter(this@HomeTabFragment)

        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(
                context
        )

        //是否加载更多
        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).setAutoLoadMore(true)
        // The same view serves as both footer and load-more view, so the load state shows below
        // the last item.
        val mLoadMoreView = HomeProductFooterView(context)
        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).addFooterView(mLoadMoreView)
        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).setLoadMoreView(mLoadMoreView)
        // page is raised before initData, so the request asks for the next page.
        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).setLoadMoreListener { page++;initData() }
        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        // Turns 12 dp into pixels for the gap between items.
        requireView().findViewById<SwipeRecyclerView>(R.id.mRecyclerView).addItemDecoration(SpaceItemDecoration(DensityUtil.dip2px(context, 12f)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mType= arguments?.getString("type")?:""
        initView()
        // initView must run first, because onSuccess uses mAdapter, which is set only there.
        post(300) {
            initData()
        }
    }

    /**
     * Refresh handler: the bundle is not read, and page is reset before the fetch so that
     * onSuccess clears the old items.
     */
    @Event(10011)
    fun refreshPage(bundle:Bundle){
        page=1
        initData()
    }

    class MyAdapter(val page: PageFragment) : RecyclerView.Adapter<MyAdapter.MyViewHolder>() {
        /**
         * Null until the first setListData call, which makes the count 0; afterwards it is the
         * fragment's own mListData object.
         */
        private var listData: List<TabProductItem>? = null

        override fun getItemCount(): Int {
            return if (listData == null) 0 else listData!!.size
        }

        fun setListData(list: List<TabProductItem>) {
            this.listData = list
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val productInfo = listData?.get(position)
            if (productInfo!=null){
                holder.title?.text= productInfo.name
                holder.subTitle?.text= productInfo.description

                // The price line is set only when price is non-null; a missing prefix or suffix
                // becomes empty text.
                productInfo.price?.toString()?.let { price->
                    holder.price?.text = run {
                        (productInfo.pricePrefix?:"")+FormatUtil.formatMoneyPercentile(price)+(productInfo.priceSuffix?:"")
                    }
                }
                productInfo?.imageUrl?.let { imageUrl->
                    holder.image?.loadImage(imageUrl)
                }
                // Clicking a row passes that item's link and flags to the hosting page's
                // otherCommonGoH5.
                holder.layout?.setOnClickListener {
                    page.otherCommonGoH5(productInfo.h5Url, productInfo.showZhongRuiAuth,productInfo.showBindCarAlert,
                            productInfo.thirdPartyMark,productInfo.mustLogin)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(LayoutInflater.from(page.context).inflate(R.layout.item_product_info, parent, false))
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Each view is nullable, so binding skips any view that the inflated layout does not
             * contain.
             */
            var image: XCRoundRectImageView? =itemView.findViewById(R.id.iv_product)
            var title: TextView? =itemView.findViewById(yx.sdk.page.R.id.title)
            var subTitle: TextView? =itemView.findViewById(R.id.sub_title)
            var price: TextView? =itemView.findViewById(R.id.price)
            var layout: RelativeLayout? =itemView.findViewById(R.id.rl_product)

        }
    }
}
