/*
 * Lets the user pick a car brand and then a series, and opens the add-car page with both. The
 * brand list is fetched once, sorted by initial and split into one group per initial. indexMap
 * records the row where each group starts so the letter bar can jump to it. Tapping a brand checks
 * it, remembers its id and name, and loads its series into a side panel that slides in; a brand
 * with id "-1" is checked but loads no series. Tapping a series opens "addCar" with the brand and
 * series ids and names.
 */
package cn.com.dranevex.car.ecology.page.carmanage

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.carmanage.CarBrandModel
import cn.com.dranevex.car.ecology.model.carmanage.CarSeriesModel
import cn.com.dranevex.car.ecology.widget.carmanage.CarBrandSeriesViewHolder
import cn.com.dranevex.car.ecology.widget.linkage.LetterBarView

import com.brivetec.moon.sdk.app.base.adapter.AbsAdapter
import com.brivetec.moon.sdk.app.base.adapter.AbsGroupAdapter
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSet
import com.brivetec.moon.sdk.app.base.adapter.dataset.DataSetGroup
import com.brivetec.moon.sdk.app.base.adapter.holders.BaseViewHolder
import com.brivetec.moon.sdk.app.base.adapter.listener.OnItemClickGroupListener
import com.brivetec.moon.sdk.app.base.adapter.listener.OnItemClickListener
import com.brivetec.moon.sdk.app.base.layoutmanager.SmoothLayoutManager
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import cn.brivetec.moon.imagepicker.util.addOnAnimListener
import com.brivetec.moon.sdk.base.util.px
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.util.ViewUtil
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.base.Sdk

import kotlinx.android.synthetic.main.page_car_brand.*

import com.brivetec.moon.sdk.base.util.DensityUtil

import unnamed.BrandGroup
import unnamed.BrandGroupHolderFactory

import yx.sdk.page.PageIntent

const val NONE_CAR_PARAM_NAME = "无"
const val NONE_CAR_PARAM_VALUE = "-1"

@LayoutContentId(R.layout.page_car_brand)
class CarBrandFragment : PageFragment() {
    /**
     * Passed to mLinkBrand.init to turn on the side letter bar.
     */
    private val letterBarEnabled = true

    /**
     * Holds the currently checked brand so the next tap can uncheck it, which keeps one brand
     * checked at a time.
     */
    private var resultModel = ResultModel()
    /**
     * Selection to restore after the brand list loads. positionBrandList clears its brand once
     * used, so the restore happens at most once.
     */
    private var seriesSelection = ResultModel()
    /**
     * Maps each initial to the adapter row where its group starts. It is filled in iniBrandList
     * and read by the letter bar and positionBrandList.
     */
    private val indexMap = hashMapOf<String, Int>()
    private val seriesDataSet = DataSet<CarSeriesModel>()
    private val linearLayoutManager = LinearLayoutManager(context)
    private var brandList = listOf<CarBrandModel>()
    private val mGroupedData = DataSetGroup<BrandGroup, CarBrandModel>()
    private lateinit var mCarBrandAdapter: AbsGroupAdapter<BrandGroup, CarBrandModel>

    private lateinit var mCarSeriesAdapter: AbsAdapter<CarSeriesModel>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("车辆品牌")
        initAdapter()
        initListener()
        getCarBrandList()
    }

    private fun getCarBrandList(){
        httpGet<List<CarBrandModel>> {
            params = CarBrandParam()
            onSuccess {
                iniBrandList(it)
            }
        }
    }

    private fun initListener() {
        // On a brand tap, unchecks the previous brand and checks and records the new one. Unless
        // the new brand's id is "-1", it also requests that brand's series and redraws the list.
        // Returns true only when a series request was started.
        mCarBrandAdapter.setOnItemClickListener(object : OnItemClickGroupListener<BrandGroup, CarBrandModel>() {
            override fun onItemChildClick(childIndex: Int, data: CarBrandModel?, groupIndex: Int, viewHolder: BaseViewHolder): Boolean {
                resultModel.selectedCarBrand?.isChecked = false
                data?.let {
                    it.isChecked = true
                    // Kept for the series rows, which pass these values to the add-car page.
                    selectedBrandId = it.id
                    selectedBrandName = it.originalName
                    resultModel.selectedCarBrand = it
                    return if (it.id == "-1") {
                        false
                    } else {
                        getCarSeriesList(it.id)
                        mCarBrandAdapter.notifyDataSetChanged()
                        true
                    }
                }
                return false
            }

            override fun onItemGroupClick(groupIndex: Int, group: BrandGroup, holder: BaseViewHolder): Boolean {
                return false
            }
        })
        mCarSeriesAdapter.setOnItemClickListener(object : OnItemClickListener<CarSeriesModel> {
            override fun onItemClick(i: Int, model: CarSeriesModel): Boolean {
                return true
            }
        })
    }

    /**
     * 恢复之前的选择
     */
    private fun positionBrandList() {
        if (seriesSelection.selectedCarBrand != null) {
            seriesSelection.selectedCarSeries
        }
        // Looks the saved brand up in the reloaded list by value, then checks that entry and
        // scrolls to it.
        seriesSelection.selectedCarBrand?.let { it1 ->
            val id = it1.value
            val latestCarBrandModel = brandList.firstOrNull { b ->
                b.value == id
            }
            resultModel.selectedCarBrand = latestCarBrandModel
            val groupIndex = BrandHelper.getIndexByTitle(mGroupedData.groups, latestCarBrandModel?.initial.toString())
            val list = mGroupedData.getChildren(groupIndex)
            val childIndex = list.indexOf(latestCarBrandModel)
            // If the brand is not in its initial's group, the list is only redrawn and no scroll
            // happens.
            if (childIndex < 0) {
                //品牌不在此列表中
                mCarBrandAdapter.notifyDataSetChanged()
                return
            }
            list[childIndex].isChecked = true
            if (latestCarBrandModel == null) {
                return
            }
            seriesSelection.selectedCarSeries
            mCarBrandAdapter.notifyDataSetChanged()

            val letter = latestCarBrandModel.initial.toString()
            val position = indexMap[letter] ?: 0 + childIndex
            // Scrolling waits 100 ms for the list to lay out and first brings the group's row to
            // the top. 150 ms later it scrolls further down by childIndex times 55.px.
            postDelayedAction {
                layoutManager.scrollToPosition(position)
                mLinkBrand.postDelayed({
                    mLinkBrand.recyclerView.scrollBy(0, childIndex * 55.px)
                }, 150L)
            }
        }
        seriesSelection.selectedCarBrand = null
    }

    private fun initAdapter() {
        // Group headers and brand rows come from BrandGroupHolderFactory over mGroupedData, so
        // changing mGroupedData and notifying the adapter redraws the brands.
        mCarBrandAdapter = AbsGroupAdapter(context, mGroupedData, BrandGroupHolderFactory())
        mCarSeriesAdapter = AbsAdapter(context, seriesDataSet, CarBrandSeriesViewHolder::class.java)
    }


    /**
     * Runs when the brand request succeeds. It builds the groups and indexMap, then wires the list
     * and letter bar; it must finish before positionBrandList, which reads both.
     */
    private fun iniBrandList(brands: List<CarBrandModel>) {
        val groups = mutableListOf<BrandGroup>()
        val data = mutableListOf<MutableList<CarBrandModel>>()
        var list: MutableList<CarBrandModel>? = null
        // Sorting by initial keeps each initial's brands together, so a new group starts exactly
        // when an unseen initial appears.
        brandList = brands.sortedBy { it.initial }
        for (item in brandList) {
            if (!indexMap.containsKey(item.initial)) {
                BrandGroup().let {
                    it.title = item.initial
                    groups.add(it)
                }
                list = mutableListOf()
                data.add(list)
                // Counts the groups already started plus the brands sorted before this one. With
                // one row per header and per brand, this is the group's header row: with three A
                // brands, group B starts at 1 + 3 = 4.
                indexMap[item.initial] = indexMap.size + brandList.indexOf(item)
            }
            list?.add(item)
        }
        data.forEach {
            // Flags the last brand of each group with indexInArray -1.
            it[it.size - 1].indexInArray = -1
        }
        // Appends a "无" entry with value "-1" to the last group. This needs at least one brand;
        // with none, data is empty and the index fails.
        val item = CarBrandModel("无", "-1")
        val otherBrands = data[data.size - 1]
        otherBrands.add(item)
        mGroupedData.setDataSet(groups, data)
        mLinkBrand.init(mCarBrandAdapter, layoutManager, letterBarEnabled)
        mLinkBrand.setOnTouchingLetterChangedListener(object : LetterBarView.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // Letters with no group are ignored.
                indexMap[s].let {
                    if (it != null) {
                        layoutManager.scrollToPosition(it)
                    }
                }
            }
        })
        positionBrandList()
    }

    /**
     * Runs on each series response. It slides the panel in, sizes it to 190 dp wide and the screen
     * height minus 60 dp, and rebuilds one 50 dp row per series.
     */
    private fun initCarSeriesList(series: List<CarSeriesModel>) {
        animIn()
        val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.width = DensityUtil.dip2px(context, 190.0f)
        layoutParams.height = ViewUtil.getScreenHeight() - DensityUtil.dip2px(context, 60.0f)
        mSeriesLayout.layoutParams = layoutParams
        // Removes the rows of the previously chosen brand so the new rows replace them instead of
        // being appended.
        mSeriesLayout.removeAllViews()
        for (bean in series) {
            val inflater = LayoutInflater.from(context)
            val seriesItemView = inflater.inflate(R.layout.item_car_brand_series, null)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50.0f))
            seriesItemView.layoutParams = params
            val name = seriesItemView.findViewById<TextView>(R.id.mSeriesItemName)
            val mViewGroup = seriesItemView.findViewById<LinearLayout>(R.id.mSeriesItemLayout)
            // Opens the add-car page in add mode with the argument names AddCarFragment reads. The
            // brand comes from the last brand tap and the series from this row.
            mViewGroup.onClick {
                //添加车辆
                val pageIntent = PageIntent()
                pageIntent.pageName = "addCar"
                pageIntent.putExtra("brandId", selectedBrandId)
                pageIntent.putExtra("brand", selectedBrandName)
                pageIntent.putExtra("carSeriesId", bean.value)
                pageIntent.putExtra("carSeriesName", bean.name)
                Sdk.page().gotoPage(pageIntent)
            }
            name.text = bean.name
            mSeriesLayout.addView(seriesItemView)
        }
    }

    /**
     * 添加到主线程延时执行
     */
    private fun postDelayedAction(action: (() -> Unit)? = null) {
        mLinkBrand.postDelayed(action?.let {
            Runnable {
                it()
            }
        }, 100)
    }

    private fun getCarSeriesList(brandId: String) {
        val param = CarSeriesParam()
        param.brandId = brandId
        httpGet<List<CarSeriesModel>> {
            params = param
            onSuccess {
                initCarSeriesList(it)
            }
        }
    }

    private fun animIn(duration: Long = 200L) {
        // Slides the panel from its current width (0 when unknown) to 0 over duration ms; the
        // panel becomes visible when the animation starts.
        val animator = ObjectAnimator.ofFloat(mSeriesLayoutSv, "translationX", mSeriesLayout?.width?.toFloat() ?: 0f, 0f)
        animator.duration = duration
        animator.addOnAnimListener(onStart = {
            mSeriesLayoutSv?.visibility = View.VISIBLE
        }) {}
        animator.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var selectedBrandId: String = ""
    private var selectedBrandName: String = ""
    /**
     * Shared by mLinkBrand.init, the letter bar and positionBrandList, so all three scroll the
     * same list.
     */
    private val layoutManager = SmoothLayoutManager(context)
}
