/*
 * Lists the user's cars, showing plate, series and price on each row, with edit, set-default and
 * swipe-to-delete actions. initView builds the adapter, swipe menu and pull-to-refresh, and must
 * run before initData. initData's success handler fills both listData and the adapter from the
 * same response. Setting a default, deleting a car and the refresh event posted by refreshCarList
 * from other pages all go back through initData, so the list is reloaded from the server instead
 * of being edited locally. The add menu allows at most five cars before it opens the brand picker.
 */
package cn.com.dranevex.car.ecology.page.carmanage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.model.carmanage.CarItemModel
import cn.com.dranevex.car.ecology.page.order.moneyFormat
import cn.com.dranevex.car.ecology.util.postAddCarSuccessEvent
import cn.com.dranevex.car.ecology.util.postDeleteCarSuccessEvent
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors

import com.brivetec.moon.sdk.app.base.page.PageFragment
import com.brivetec.moon.sdk.app.util.httpPost
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.isContainChinese
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event
import com.brivetec.moon.ui.refresh.MoonRefreshView

import kotlinx.android.synthetic.main.fragment_mine_car.*

import com.brivetec.moon.sdk.base.util.DensityUtil

import com.yanzhenjie.recyclerview.SwipeMenuBridge as MenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator as MenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem as MenuItem
import com.yanzhenjie.recyclerview.OnItemMenuClickListener as MenuItemClickListener
import com.yanzhenjie.recyclerview.SwipeMenu as Menu

import yx.sdk.page.PageIntent

import com.brivetec.moon.sdk.event.TransferEnum

//车辆列表刷新消息key
const val EVENT_CAR_LIST_REFRESH = 10012

/**
 * 发送通知，让其他界面刷新车辆列表
 */
fun refreshCarList() {
    // Tags the bundle with EVENT_CAR_LIST_REFRESH, the id that MineCarFragment's @Event(10012)
    // handler listens for, and posts it with TransferEnum.ALL.
    Bundle().apply {
        putInt("brivetec_#event_key_", EVENT_CAR_LIST_REFRESH)
        Sdk.event().post(this, TransferEnum.ALL)
    }
}

@LayoutContentId(R.layout.fragment_mine_car)
class MineCarFragment : PageFragment() {

    private lateinit var mAdapter: MyAdapter
    var listData: List<CarItemModel>? = null

    /**
     * 10012 equals EVENT_CAR_LIST_REFRESH, so each refreshCarList call, such as after adding or
     * editing a car, reloads the list.
     */
    @Event(10012)
    private fun onRefreshWzFund(bundle: Bundle?) {
        initData()
    }

    fun refreshSwipeState() {
        // With exactly one car, the first row's swipe menu is enabled; with any other count, it is
        // disabled for row 0.
        if (mAdapter.itemCount == 1)
            mRecyclerView.setSwipeItemMenuEnabled(0, true)
        else
            mRecyclerView.setSwipeItemMenuEnabled(0, false)
    }

    fun initData() {
        val param = GetCarListParam()
        // On success, the list goes to listData, which the delete listener indexes by position,
        // and to the adapter. The pull-to-refresh then ends and the swipe state is updated.
        httpPost<List<CarItemModel>>(this@MineCarFragment) {
            setParams(param)
            onSuccess {
                listData = it
                mAdapter.setListData(it)
                mRefreshLayout.finishRefresh()
                refreshSwipeState()
            }
        }
    }

    fun initView() {
        mAdapter = MyAdapter(this)
        // The delete action comes from the right-side menu that MySwipeMenuCreator builds, and
        // MyOnItemClickListener handles it.
        mRecyclerView.setSwipeMenuCreator(MySwipeMenuCreator(context!!))
        mRecyclerView.setOnItemMenuClickListener(MyOnItemClickListener(this))
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(SpaceItemDecoration(DensityUtil.dip2px(context, 12f)))
        mRecyclerView.adapter = mAdapter
        mRefreshLayout.setCustomHeaderView(MoonRefreshHeaderColors(pageActivity))
        mRefreshLayout.setOnRefreshListener(object : MoonRefreshView.OnRefreshListener {
            override fun onRefresh(isPullDown: Boolean) {
                initData()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSlideFinish(false)
        setTitle("我的车辆")
        addMenuText("添加车辆", View.OnClickListener {
            // The limit uses the adapter count, so it reflects the last loaded list.
            if (mAdapter.itemCount >= 5) {
                showToast("最多添加5辆车")
            } else {
                gotoPage("carBrand")
            }
        })
        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds CarItemModel rows. page must be a MineCarFragment, because the set-default action
     * casts it to reload the list.
     */
    class MyAdapter(private val page: PageFragment) : RecyclerView.Adapter<MyAdapter.MyViewHolder>() {

        private var listData: List<CarItemModel>? = null

        fun setListData(list: List<CarItemModel>) {
            listData = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return listData?.size?:0
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Holders are never recycled, so a row whose car has no edit or set-default action
            // cannot keep a click listener bound for another car.
            holder.setIsRecyclable(false)
            listData?.get(position)?.run {
                holder.carNumber?.setText(plateNum)
                holder.carInfo?.setText(carSeriesName)
                // A price containing Chinese text is shown as it is; any other price goes through
                // moneyFormat. A null price leaves the text unset.
                evaluationPrice?.let {
                    if (it.isContainChinese()){
                        holder.moneyStatus?.setText(evaluationPrice)
                    }else{
                        holder.moneyStatus?.setText(moneyFormat(evaluationPrice).toString())
                    }
                }

                // Only cars with editType "1" get an edit action. It opens addCar with the car as
                // "bean" and type 1, which is AddCarFragment's edit mode.
                if (editType == "1") {
                    holder.editImg?.setOnClickListener {
                        val intent = PageIntent()
                        intent.putExtra("bean", this)
                        intent.putExtra("type", 1)
                        intent.pageName = "addCar"
                        Sdk.page().gotoPage(intent)
                    }
                }
                // The default car gets the blue style and the tag, with no set-default button.
                // Other cars get the white style and a button that posts SwitchCardParam with the
                // car id as a path parameter, then reloads the list and posts the add-car event.
                if (isDefaultCar == "1") {
                    holder.carManageItemLayout?.setBackgroundResource(R.drawable.car_manage_background)
                    holder.defCardTag?.visibility = View.VISIBLE
                    holder.setDefCard?.visibility = View.GONE
                    holder.defCarImg?.visibility = View.VISIBLE
                    holder.editImg?.setBackgroundResource(R.drawable.car_manage_edit_back_blue)
                } else {
                    holder.carManageItemLayout?.setBackgroundResource(R.drawable.car_manage_background_white)
                    holder.defCardTag?.visibility = View.GONE
                    holder.setDefCard?.visibility = View.VISIBLE
                    holder.defCarImg?.visibility = View.GONE
                    holder.editImg?.setBackgroundResource(R.drawable.car_manage_edit_back_grey)
                    holder.setDefCard?.setOnClickListener {
                        val param = SwitchCardParam()
                        param.addPathParam(this.id.toString())
                        httpPost<String>(page) {
                            setParams(param)
                            onSuccess {
                                (page as MineCarFragment).initData()
                                postAddCarSuccessEvent()
                            }
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(LayoutInflater.from(page.context).inflate(R.layout.item_car_manage, parent, false))
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var carManageItemLayout: RelativeLayout? = itemView.findViewById(R.id.carManageItemLayout)
            var carBrand: ImageView? = itemView.findViewById(R.id.carBrand)
            var defCarImg: ImageView? = itemView.findViewById(R.id.defCarImg)
            var editImg: ImageView? = itemView.findViewById(R.id.editImg)
            var carNumber: TextView? = itemView.findViewById(R.id.carNumber)
            var carInfo: TextView? = itemView.findViewById(R.id.carInfo)
            var defCardTag: TextView? = itemView.findViewById(R.id.defCardTag)
            var setDefCard: TextView? = itemView.findViewById(R.id.setDefCard)
            var moneyStatus: TextView? = itemView.findViewById(R.id.moneyStatus)
        }
    }

    /**
     * Closes the swipe menu on each tap. For the right-side menu (direction -1), it deletes the
     * car at that position in listData.
     */
    class MyOnItemClickListener(val page: PageFragment) :
        MenuItemClickListener {
        override fun onItemClick(bridge: MenuBridge?, position: Int) {
            bridge?.apply {
                closeMenu()
                if (direction == -1) {
                    (page as MineCarFragment).listData?.get(position)?.run {
                        val param = DeleteCarParam()
                        // The car id goes in the path. On success, a delete event is posted only
                        // when the removed car was the default, and then the list reloads.
                        param.addPathParam(this.id.toString())
                        httpPost<String>(page) {
                            setParams(param)
                            onSuccess {
                                if (isDefaultCar == "1") {
                                    postDeleteCarSuccessEvent()
                                }
                                page.initData()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one delete item to the right-side menu, 60 dp wide and as tall as the row.
     */
    class MySwipeMenuCreator(private val context: Context) : MenuCreator {
        override fun onCreateMenu(
            menu1: Menu?,
            menu2: Menu?,
            viewType: Int
        ) {
            menu2?.addMenuItem(MenuItem(context).apply {
                // 设置背景
                setBackground(context.resources.getDrawable(R.drawable.car_manage_delet_background))
                // 设置文字
                setText("删除")
                // 字号
                setTextSize(14);
                // 文字颜色
                setTextColor(context.resources.getColor(R.color.color_f8654b_FD645E))
                // 设置宽高
                setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                setWidth(DensityUtil.dip2px(context, 60f))
            })
        }
    }
}
