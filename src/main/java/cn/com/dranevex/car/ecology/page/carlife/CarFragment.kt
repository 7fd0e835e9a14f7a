/*
 * Shows a car-life page with a pull-to-refresh layout, an image banner and a two-column staggered
 * grid of recommended goods. onViewCreated builds the views and adapters through initView and then
 * attaches the handlers. initData requests the page data the first time the fragment becomes
 * visible and again on each pull-to-refresh. A successful response is stored in mCarLife and
 * pushed into both adapters, and the refresh spinner is stopped in onFinish. Taps on banner and
 * grid items open web pages through otherCommonGoH5, while the two entry layouts open the
 * carLifeItem page with a type argument.
 */
package cn.com.dranevex.car.ecology.page.carlife

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.home.BannerBean
import cn.com.dranevex.car.ecology.page.home.LayzFragment
import cn.com.dranevex.car.ecology.page.home.MyBannerAdapter
import cn.com.dranevex.car.ecology.page.home.otherCommonGoH5
import cn.com.dranevex.car.ecology.util.FormatUtil
import cn.com.dranevex.car.ecology.util.loadImage
import cn.com.dranevex.car.ecology.widget.XCRoundRectImageView
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.util.ViewUtil
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.ui.refresh.MoonRefreshView
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

import com.brivetec.moon.sdk.base.util.DensityUtil

import com.nostra13.universalimageloader.core.assist.ImageSize as BannerSize
import unnamed.GridSpacingDecoration

@LayoutContentId(R.layout.fragment_carfragment)
class CarFragment : LayzFragment() {

    /**
     * Created in initView; refreshBanner depends on initView having run first, or this lateinit
     * access throws.
     */
    private lateinit var mBannerAdapter: MyBannerAdapter

    private lateinit var mRVAdapter: MyAdapter


    /**
     * Only the initial, empty list handed to the banner adapter; later banners reach the adapter
     * through setDatas and never update this field.
     */
    var bannerList: List<BannerBean> = ArrayList()


    private fun bindListeners() {

        // Each pull reruns the whole page request.
        requireView().findViewById<MoonRefreshView>(R.id.mRefreshLayout)?.setOnRefreshListener {
            initData()
        }

        requireView().findViewById<LinearLayout>(R.id.mCarRightsLayout)?.setOnClickListener {
            // Both entries open the same carLifeItem page and differ only in the "type" string,
            // "1" here and "2" below.
            val bundle = Bundle().apply { putString("type", "1") }
            gotoPage("carLifeItem", bundle)
        }

        requireView().findViewById<LinearLayout>(R.id.mCarBaoXianLayout)?.setOnClickListener {
            val bundle = Bundle().apply { putString("type", "2") }

            gotoPage("carLifeItem", bundle)

        }

        requireView().findViewById<Banner<BannerBean, MyBannerAdapter>>(R.id.mBanner)
            ?.setOnBannerListener(object : OnBannerListener<BannerBean?> {
                // Null banner data is ignored; otherwise the item's own flags are passed unchanged
                // to otherCommonGoH5.
                override fun OnBannerClick(data: BannerBean?, position: Int) {
                    data?.let {
                        otherCommonGoH5(
                            it.h5Url, it.showZhongRuiAuth,
                            it.showBindCarAlert, it.thirdPartyMark, it.mustLogin
                        )
                    }
                }
            })

    }

    private fun refreshBanner() {
        // Replaces the banner contents with the latest response and redraws every page.
        mBannerAdapter.setDatas(mCarLife.banners)
        mBannerAdapter.notifyDataSetChanged()

    }

    private fun refreshRecommend() {

        // A null recommend list leaves the grid showing its previous items rather than clearing
        // it.
        mCarLife.recommend?.also {
            mRVAdapter.setListData(it)
        }
    }


    /**
     * Assigned only in initData's onSuccess, immediately before refreshBanner and refreshRecommend
     * read it.
     */
    private lateinit var mCarLife: CarLifeBean

    fun initData() {
        this.httpGet {
            // CarLifeParam carries no fields, so the request is defined entirely by its path
            // annotation.
            setParams(CarLifeParam())

            onSuccess { mediaData: CarLifeBean ->
                mCarLife = mediaData
                refreshBanner()
                refreshRecommend()
            }

            onFinish {
                // Does nothing if the response arrives after the view is destroyed.
                view?.findViewById<MoonRefreshView>(R.id.mRefreshLayout)
                    ?.setRefreshing(false)
            }
        }
    }


    fun initView() {

        requireView().findViewById<MoonRefreshView>(R.id.mRefreshLayout)?.apply {

            setHeaderView(MoonRefreshHeaderColors(this@CarFragment.context))
        }

        // Registers the banner as an observer of this fragment's lifecycle.
        requireView().findViewById<Banner<BannerBean, MyBannerAdapter>>(R.id.mBanner)?.addBannerLifecycleObserver(this)

        // Images are sized to the full screen width and 264 dp tall; at a density of 2.0 that
        // height is 528 px.
        mBannerAdapter = MyBannerAdapter(
            bannerList,
            BannerSize(
                ViewUtil.getScreenWidth(),
                DensityUtil.dip2px(264f)
            )
        )

        requireView().findViewById<Banner<BannerBean, MyBannerAdapter>>(R.id.mBanner)?.apply {
            setIndicator(CircleIndicator(this@CarFragment.context))
            setAdapter(mBannerAdapter)
        }


        mRVAdapter = MyAdapter(
            this
        )

        // GAP_HANDLING_NONE stops the manager from shifting items between the two columns to close
        // gaps while scrolling.
        val mLayoutManger = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        mLayoutManger.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        // The column count given to the decoration matches the layout manager's span count of 2.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
            ?.addItemDecoration(GridSpacingDecoration(context, 13f, 2))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.apply {
            layoutManager = mLayoutManger
            adapter = mRVAdapter
        }

    }

    /**
     * The page is used to get the context for inflation and to open web pages on item clicks.
     */
    class MyAdapter(val page: PageFragment) :
        RecyclerView.Adapter<MyAdapter.MyViewHolder>() {

        private var recommendList: List<RecommendBean>? = null

        /**
         * Reports zero items until setListData is called for the first time.
         */
        override fun getItemCount() = recommendList?.size ?: 0

        @SuppressLint("NotifyDataSetChanged")
        fun setListData(list: List<RecommendBean>) {
            this.recommendList = list
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            recommendList?.get(position)?.also {

                holder.apply {

                    title?.setText(it.name)

                    subTitle?.setText(it.description)

                    it.imageUrl?.also { url ->
                        image?.loadImage(url)
                    }

                    // Reassigned on every bind, so a recycled holder opens the page of the item it
                    // currently shows.
                    layout?.setOnClickListener { _ ->
                        page.otherCommonGoH5(it.h5Url, it.showZhongRuiAuth,
                            it.showBindCarAlert, it.thirdPartyMark, it.mustLogin
                        )
                    }


                    // Formats the price and appends priceSuffix directly, with no separator
                    // between them.
                    if(it.price != null){
                        price?.setText(FormatUtil.formatMoneyPercentile(it.price.toString())+it.priceSuffix)
                    }

                }
            }
    }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only for layout params.
            val viewHolder = MyViewHolder(
                LayoutInflater.from(page.context).inflate(R.layout.item_car_life_goods, parent, false)
            )
            return viewHolder
        }


        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            var image: XCRoundRectImageView? = null
            var title: TextView? = null
            var subTitle: TextView? = null
            var price: TextView? = null
            var layout: LinearLayout? = null

            /**
             * Each view is looked up once per holder, so binding does not search the row again.
             */
            init {
                image = itemView.findViewById(R.id.mPorcelainImage)
                title = itemView.findViewById(R.id.title)
                subTitle = itemView.findViewById(R.id.goods_brief)
                price = itemView.findViewById(R.id.goods_price)
                layout = itemView.findViewById(R.id.layout)

            }
        }
    }


    override fun isUseDefaultTitleBar() = false

    /**
     * Loads data lazily on first visibility instead of in onViewCreated.
     */
    override fun onFragmentFirstVisible() {
        initData()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView and bindListeners both call requireView, so they can only run once the view
        // exists.
        initView()
        bindListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
