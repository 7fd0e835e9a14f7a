/*
 * Shows a city picker: on view creation it sets up the list and side bar, wires clicks, requests
 * the city list over HTTP and starts location after 300 ms. A successful response is kept in
 * mCityData and feeds both the hot-city grid and the full list. The full list gets its sortLetters
 * from sortCities, is sorted with cityComparator and goes to the adapter, whose section positions
 * the side bar uses for scrolling. Picking a hot city, or any location result after the first,
 * posts the city through postSelectCityEvent and closes the page, while selectCity only updates
 * the shown name.
 */
package cn.com.dranevex.car.ecology.page.home

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.HomePrefs
import cn.com.dranevex.car.ecology.util.postSelectCityEvent
import cn.com.dranevex.car.ecology.util.requestLocPermission
import cn.com.dranevex.car.ecology.widget.SideBar

import com.brivetec.moon.sdk.app.base.adapter.listener.OnItemClickListener
import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.util.post
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event

import java.util.ArrayList
import java.util.Collections

import kotlinx.android.synthetic.main.fragment_select_city.*

import unnamed.CityComparator
import unnamed.PinyinHelper

import yx.location.`in`.ILocationInfoListener
import yx.location.modle.YXLocationInfo
import yx.location.provider.YXLocationProvider

@LayoutContentId(R.layout.fragment_select_city)
class SelectCityFragment : PageFragment() {

    /**
     * Created in initView; sortCities dereferences it with !!, so initView must run before any
     * city list is sorted.
     */
    private var pinyinHelper: PinyinHelper? = null

    /**
     * Last successful response from intData; while it is null, setupHotCities and refreshCityList
     * leave their views unchanged.
     */
    private var mCityData: ListCityBean? = null

    private var cityComparator: CityComparator? = null

    private var mCityListAdapter: SelectCityAdapter? = null

    /**
     * Stays true until the first location callback that carries a city name; from then on each
     * located city is treated as a selection.
     */
    private var firstLocate = true

    // 切换城市
    @Event(SELECT_CITY_EVENT)
    private fun selectCity(bundle: Bundle) {
        // A bundle without the "name" key gives null here.
        val cityName = bundle.getString("name")
        curCity.text = cityName
    }

    fun initView() {
        pinyinHelper = PinyinHelper()
        cityComparator = CityComparator()

        // 定义适配器
        mCityListAdapter = SelectCityAdapter(this)
        cityRv.adapter = mCityListAdapter

        // 定义布局
        cityRv.layoutManager = LinearLayoutManager(context)

        // 设置自定义右侧滚动栏按钮
        mSideBar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // 该映射对象用于根据字母查找第一次出现该首字母的位置
                val position = mCityListAdapter?.getPositionForSection(s[0].code)
                if (position != -1) {
                    // With no adapter the position is null and the list scrolls to the top.
                    cityRv.scrollToPosition(position ?: 0)
                }
            }
        })
    }

    fun initClick() {
        // 重新定位
        refreshLocIv.onClick { refreshLoc() }
        refreshLocTv.onClick { refreshLoc() }

        // 搜索
        searchLayout.setOnClickListener{
            // The search bar and its text field both open the same page.
            gotoPage("searchList")
        }
        cityEt.setOnClickListener{
            gotoPage("searchList")
        }

        // 关闭
        closeIc.onClick { finish() }
    }

    fun intData() {
        httpGet {
            setParams(GetCityListParam())
            // The response is stored first because both following calls read mCityData.
            onSuccess<ListCityBean> {
                mCityData = it
                setupHotCities()
                refreshCityList()
            }
            // Errors are only shown as a toast; earlier data and lists stay as they were.
            onError { msg, _ ->
                showToast(msg)
            }
        }
    }

    fun refreshCityList() {
        mCityData?.allCities?.apply {
            val list = sortCities(this)
            // Sorting happens in place on the new list from sortCities, after every city has its
            // sortLetters set.
            Collections.sort(list, cityComparator)
            mCityListAdapter?.setList(list)
        }
    }

    fun setupHotCities() {
        mCityData?.hotCities?.apply {
            hotCityLayout.setData(this as ArrayList<CityBean>)
        }
        // The click listener is attached even when no hot cities were received.
        hotCityLayout.setItemClick(object : OnItemClickListener<CityBean> {
            override fun onItemClick(position: Int, data: CityBean?): Boolean {
                // A null item stores a null code and posts an empty name.
                HomePrefs.cityCode = data?.gbCode
                postSelectCityEvent(data?.regName ?: "")
                finish()
                return false
            }
        })
    }

    fun refreshLoc() {
        requestLocPermission {
            // A denied permission does nothing, so curCity keeps its current text.
            if(it){
                // 声明定位
                YXLocationProvider.init(context!!, callBack = object : ILocationInfoListener {
                    override fun onLocationInfoListener(locInfo: YXLocationInfo) {
                        if (!locInfo.city.isNullOrEmpty()) {
                            curCity.text = locInfo.city
                            // 存储经纬度
                            locInfo.longitude?.toDouble()?.let {
                                try {
                                    HomePrefs.locationLongitude = it.toString()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            locInfo.latitude?.toDouble()?.let {
                                try {
                                    HomePrefs.locationLatitude = it.toString()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // 首次定位只显示城市，之后的定位直接选中该城市并关闭页面
                            if (!firstLocate) {
                                postSelectCityEvent(locInfo.city ?: "")
                                finish()
                            }
                            firstLocate = false
                        } else {
                            // A missing city leaves firstLocate unchanged, so the next successful
                            // location still only updates the display.
                            curCity.text = "定位失败"
                        }
                    }

                })
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()

        // 点击设置
        initClick()

        // 请求数据
        intData()

        // Location starts 300 ms after the view is created, after the city request has been sent.
        post(300) {
            refreshLoc()
        }
    }

    /**
     * Writes sortLetters into the beans it is given and returns a new list holding the same beans
     * in the same order. For example, a first pinyin letter "b" gives "B", while a digit gives
     * "#".
     */
    fun sortCities(list: List<CityBean>): List<CityBean> {
        //根据a-z进行排序源数据
        val citylist = ArrayList<CityBean>()
        for (i in list.indices) {
            //汉字转换成拼音
            val s = pinyinHelper!!.toPinyin(list[i].regName ?: "#").substring(0, 1).toUpperCase()
            // 正则表达式，判断首字母是否是英文字母
            if (isUpperLetter(s)) {
                list[i].sortLetters = s.toUpperCase()
            } else {
                list[i].sortLetters = "#"
            }
            citylist.add(list[i])
        }
        return citylist
    }

    fun isUpperLetter(s: String): Boolean {
        // The whole string must be one letter from A to Z, so "B" matches but "b" or "BJ" do not.
        return s.matches("[A-Z]".toRegex())
    }

    /**
     * Returning false hides the default title bar; closeIc is this page's way to close.
     */
    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
