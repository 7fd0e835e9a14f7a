/*
 * Drives a home-screen fragment. It loads a home payload and a car-info payload over HTTP, keeps
 * the latest of each in fields, and rebuilds the banner, porcelain grid, message badge, product
 * tabs and a car status card from them. initView wires the widgets once. initData is the main
 * refresh path, run on first visibility, on pull-to-refresh and on several bus events, while
 * requestCarInfo reloads only the car card. The car card inflates one of two cached layouts into
 * carInfoLayout and picks its sub-sections by status and order-state codes. The agreement and
 * notice dialogs come from the same home payload, as do the city label and the tab pager.
 */
package cn.com.dranevex.car.ecology.page.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.common.HomePrefs
import cn.com.dranevex.car.ecology.common.LoginPrefs
import cn.com.dranevex.car.ecology.model.home.BannerBean
import cn.com.dranevex.car.ecology.model.home.HomeCarInfoBean
import cn.com.dranevex.car.ecology.model.home.HomeModel
import cn.com.dranevex.car.ecology.model.home.PorcelainBean
import cn.com.dranevex.car.ecology.model.home.TabBean
import cn.com.dranevex.car.ecology.util.UpgradeDelegate
import cn.com.dranevex.car.ecology.util.checkFacePermission
import cn.com.dranevex.car.ecology.util.requestLocPermission
import cn.com.dranevex.car.ecology.widget.refreshheader.MoonRefreshHeaderColors
import cn.com.dranevex.car.ecology.widget.swipe.SuperSwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.brivetec.moon.sdk.app.util.httpGet
import com.brivetec.moon.sdk.app.util.showPerformDialog2
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.util.post
import com.brivetec.moon.sdk.base.view.annotation.LayoutContentId
import com.brivetec.moon.sdk.event.Event
import com.brivetec.moon.sdk.event.TransferEnum
import com.brivetec.moon.ui.dialog.widget.MNDialog
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.fragment_home.*
import com.brivetec.moon.sdk.base.util.DensityUtil
import com.nostra13.universalimageloader.core.assist.ImageSize as BannerSize
import yx.location.`in`.ILocationInfoListener
import yx.location.modle.YXLocationInfo
import yx.location.provider.YXLocationProvider
import java.util.Calendar

/**
 * The layout is bound through the annotation. Data loading starts in onFragmentFirstVisible, not
 * onViewCreated, so widget setup and the first requests run at different moments.
 */
@LayoutContentId(R.layout.fragment_home)
class HomeFragment : LayzFragment() {

    /**
     * Holds the last successful home response. Click handlers such as the grid and notice
     * listeners read it when clicked, so they see the newest payload rather than the one present
     * when they were attached.
     */
    private var model: HomeModel? = null
    /**
     * Holds the last car-info response. A null value makes updateCarInfoView show the guide
     * layout. Listeners set on the car card read this field when clicked.
     */
    private var carInfo: HomeCarInfoBean? = null
    /**
     * Both card layouts are inflated at most once and then reused across refreshes. That is why
     * clearCarViewStatus must reset carView before each rebind.
     */
    private var carView: View? = null
    private var noCarView: View? = null
    //产品tab列表
    lateinit var tabTypeList: MutableList<String>
    /**
     * Both lists are created in initTabLists (from initView), so refreshProductTabs must not run
     * before initView or the lateinit access throws.
     */
    lateinit var tabList: MutableList<String>

    //banner
    lateinit var mBannerAdapter: MyBannerAdapter
    //瓷器
    lateinit var mGridAdapter: MyGridAdapter
    /**
     * Starts empty and is handed to the banner adapter once. Later banner data arrives through
     * setDatas in refreshBanner.
     */
    var bannerList: MutableList<BannerBean> = ArrayList()

    /**
     * Created in initView and driven by the pull-refresh listener through its refreshing, enabled
     * and disabled states.
     */
    private lateinit var headView: MoonRefreshHeaderColors


    /**
     * A snapshot of the tab data last used to build the pager. isTabDataUnchanged compares new
     * data against it. It stays null until the first build, so the first load always builds.
     */
    private var marketTabs: List<TabBean>? = null

    /**
     * Created on the first tab build. Later builds only call setTabs on it, so the pager keeps the
     * same adapter instance.
     */
    private var productAdapter: HomeProductAdapter? = null

    @Event(10030)
    private fun addCarSuccess(bundle: Bundle) {
        // initData runs 300 ms after the event rather than at once.
        post(300) {
            initData()
        }
    }

    @Event(10031)
    private fun deleteSuccess(bundle: Bundle) {
        // Reloads only the car card. The home payload (banner, grid, tabs) stays as it was.
        requestCarInfo()
    }

    // 重置状态区域：除第一项外全部隐藏
    @SuppressLint("SetTextI18n")
    private fun clearCarViewStatus(v: View?) {
        // The loop assumes a fixed child order. The last child must be a LinearLayout and every
        // earlier one a RelativeLayout, or the casts throw. With zero children the range 0..-1 is
        // empty and nothing happens.
        v?.findViewById<LinearLayout>(R.id.statusLayout)?.let {
            for (i in 0..it.childCount - 1) {
                // The last child is hidden and the loop stops there. Children 1 to n-2 are hidden
                // below, and child 0 keeps its visibility.
                if (i == it.childCount - 1) {
                    val layout = it.getChildAt(i) as LinearLayout
                    layout.visibility = View.GONE
                    break
                }
                val layout = it.getChildAt(i) as RelativeLayout
                if (i != 0) {
                    layout.visibility = View.GONE
                }
            }
        }
    }

    // =======================  选择城市事件 =======================
    @Event(10010)
    private fun selectCity(bundle: Bundle) {
        val name = bundle.getString("name")
        // A null name leaves the city label empty, because TextView shows null text as empty.
        mCity.text = name
    }

    @Event(10013)
    private fun loginSuccess(bundle: Bundle) {
        // A login and a logout (below) both trigger a full reload.
        initData()
    }

    @Event(10014)
    private fun logoutSuccess(bundle: Bundle) {
        initData()
    }


    // =======================  查看协议 =======================
    @Event(10017)
    private fun lookedAgreement(bundle: Bundle) {
        // 同意协议
        agreeAG()
    }

    // =======================  刷新页面 =======================
    @Event(10016)
    private fun refreshData(bundle: Bundle) {
        // Reloads both the home payload and the car card.
        initData()
    }

    @SuppressLint("SetTextI18n")
    @Event(10032)
    private fun switchCarData(bundle: Bundle) {

        // The bundle is not read. The handler just reloads the car card from the server.
        requestCarInfo()
    }

    /**
     * Fills the card for status 1. Each section view is looked up by id on the reused card and
     * shown, and clearCarViewStatus hid it beforehand.
     */
    private fun handleNoAssessmentView(v: View?) {
        val resultLayout = v?.findViewById<RelativeLayout>(R.id.resultLayout)
        val mApplyAmount = v?.findViewById<TextView>(R.id.mApplyAmount)
        val progressMessage = v?.findViewById<TextView>(R.id.progressMessage)
        val quibble = v?.findViewById<TextView>(R.id.quibble)


        resultLayout?.visibility = View.VISIBLE
        // The amount label is only overwritten when auditAmount has text. Otherwise it keeps
        // whatever the layout or an earlier bind left.
        if (!carInfo?.auditAmount.isNullOrEmpty()) {
            mApplyAmount?.text = "¥${carInfo?.auditAmount}"
        }

        quibble?.text = carInfo?.buttonMessage

        progressMessage?.text = carInfo?.curReturnMessage ?: ""

        // The click does nothing when carAssessmentUrl is null. Otherwise the H5 page opens only
        // after checkFacePermission reports true.
        quibble?.setOnClickListener {
            carInfo?.carAssessmentUrl?.run {
                checkFacePermission {
                    if (it){
                        goHomeH5(this)
                    }
                }
            }
        }
    }


    /**
     * Fills the card for status 2. The notice, retry and content texts come from orderDetail and
     * fall back to empty strings when missing.
     */
    private fun handleNoApplyView(v: View?) {
        val resultLayout = v?.findViewById<RelativeLayout>(R.id.applyResultLayout)
        val mApplyAmount = v?.findViewById<TextView>(R.id.applyAmount)
        val quibble = v?.findViewById<TextView>(R.id.applyNotice)
        val applyContent = v?.findViewById<TextView>(R.id.applyContent)
        val progressMessage = v?.findViewById<TextView>(R.id.applyProgressMessage)
        val retry = v?.findViewById<TextView>(R.id.retry)


        resultLayout?.visibility = View.VISIBLE
        if (carInfo?.auditAmount.isNullOrEmpty().not()) {
            mApplyAmount?.text = "¥${carInfo?.auditAmount}"
        }
        carInfo?.orderDetail?.apply {
            quibble?.text = noticeMessage ?: ""

            retry?.text = buttonMessage ?: ""

            applyContent?.text = orderContent ?: ""
        }

        progressMessage?.text = carInfo?.curReturnMessage ?: ""

        // The retry button is shown and wired only for order state "3". For any other state its
        // visibility is not touched here.
        if ("3" == carInfo?.orderDetail?.orderState) {
            retry?.visibility = View.VISIBLE
            retry?.setOnClickListener {
                carInfo?.orderDetailUrl?.apply {
                    goHomeH5(this)
                }
            }
        }

    }

    /**
    1、合同激活中 14-1
    2、合同激活失败 14-2
     */
    private fun handelContractView(v: View?) {

        // Serves order states "14-1" and "14-2" (see handleNormalCarView). Only the text colour of
        // statusTv differs between them.
        val contractLayout = v?.findViewById<RelativeLayout>(R.id.contractLayout)
        val statusTv = v?.findViewById<TextView>(R.id.statusTv)
        val activating_reason = v?.findViewById<TextView>(R.id.activating_reason)
        val setMoneyTv = v?.findViewById<TextView>(R.id.setMoneyTv)
        val contracInfo = v?.findViewById<TextView>(R.id.contracInfo)
        val reapply = v?.findViewById<TextView>(R.id.reapply)

        contractLayout?.visibility = View.VISIBLE


        if ("14-2" == carInfo?.orderDetail?.orderState) {
            statusTv?.setTextColor(context?.resources?.getColor(R.color.color_FF5F2E) ?: R.color.color_030303)
        } else {
            statusTv?.setTextColor(context?.resources?.getColor(R.color.color_030303) ?: R.color.color_030303)
        }

        carInfo?.orderDetail?.apply {

            statusTv?.text = this.orderContent ?: ""
            activating_reason?.text = noticeMessage ?: ""

        }

        contracInfo?.text = carInfo?.curReturnMessage ?: ""
        // The settlement amount label is only set when curReturnAmount is non-null, formatted as
        // "¥" plus the value.
        carInfo?.orderDetail?.curReturnAmount?.apply {
            setMoneyTv?.text = "¥${this}"
        }

        reapply?.text = carInfo?.buttonMessage ?: ""
        // The URL is read when clicked. A null orderDetailUrl makes the click do nothing.
        reapply?.setOnClickListener {
            carInfo?.orderDetailUrl?.apply {
                goHomeH5(this)
            }
        }

    }

    /**
     * 处理权益信息View
     * 我方发放权益 2个按钮
     */
    private fun handleRightsView(v: View?) {
        // Runs after every normal-status card. rightsLayout becomes visible when yrxdRightUse is
        // true or when sentTicketFlag is "1", and this method never hides it again.
        val rightsLayout = v?.findViewById<LinearLayout>(R.id.rightsLayout)
        val mortgageRight = v?.findViewById<TextView>(R.id.mortgageRight)
        val rightsUse = v?.findViewById<TextView>(R.id.rightsUse)

        // When yrxdRightUse is null, rightsUse is left as it was, neither shown nor hidden.
        carInfo?.orderDetail?.yrxdRightUse?.let {
            if (it) {
                rightsLayout?.visibility = View.VISIBLE
                rightsUse?.visibility = View.VISIBLE
                rightsUse?.setOnClickListener {
                    carInfo?.orderRightUseUrl?.apply {
                        goHomeH5(this)
                    }
                }
            } else {
                rightsUse?.visibility = View.GONE
            }
        }

        // Only the string "1" counts as issued. Any other value or null leaves mortgageRight
        // untouched.
        if ("1" == carInfo?.mortgageInfo?.sentTicketFlag) {
            // 我方已发放
            rightsLayout?.visibility = View.VISIBLE
            mortgageRight?.visibility = View.VISIBLE
            mortgageRight?.setOnClickListener {
                carInfo?.mortgageRightUrl?.apply {
                    goHomeH5(this)
                }
            }
        }

    }

    /**
     * 处理车辆结算流水显示页
     */
    @SuppressLint("SetTextI18n")
    private fun handleCarSettleView(v: View?) {
        // Serves order state "22". The amount is always written, and the button opens
        // carAssessmentUrl.
        val resultLayout = v?.findViewById<RelativeLayout>(R.id.carSettleLayout)
        val carSettleAmount = v?.findViewById<TextView>(R.id.carSettleAmount)
        val reapply = v?.findViewById<TextView>(R.id.carSettleBtn)
        val contracInfo = v?.findViewById<TextView>(R.id.carSettleContent)
        val setMoneyTv = v?.findViewById<TextView>(R.id.carSettleMessage)

        resultLayout?.visibility = View.VISIBLE

        carSettleAmount?.text = "¥${carInfo?.auditAmount}"

        carInfo?.orderDetail?.apply {
            contracInfo?.text = orderContent
            reapply?.text = buttonMessage
        }

        setMoneyTv?.text = carInfo?.curReturnMessage ?: ""

        reapply?.setOnClickListener {
            carInfo?.carAssessmentUrl?.apply {
                goHomeH5(this)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun handleHasCarNomView(v: View?) {

        // The default section for applied cars whose order state is not a contract or settlement
        // code.
        val baseInforView = v?.findViewById<RelativeLayout>(R.id.normalLayout)
        val rightsLayout = v?.findViewById<RelativeLayout>(R.id.saleRightsLayout)
        val progressMessage = v?.findViewById<TextView>(R.id.carProgressMessage)
        val mApplyAmount = v?.findViewById<TextView>(R.id.carApplyAmount)
        val contracInfo = v?.findViewById<TextView>(R.id.mortgageDesc)
        val setMoneyTv = v?.findViewById<TextView>(R.id.signDesc)
        val status = v?.findViewById<TextView>(R.id.status)
        val reapply = v?.findViewById<TextView>(R.id.lookUpApply)
        val rightsUse = v?.findViewById<TextView>(R.id.saleRightsUse)

        baseInforView?.visibility = View.VISIBLE

        // 汽车总流水进度
        progressMessage?.text = carInfo?.curReturnMessage ?: ""

        // 汽车评估结果
        carInfo?.auditAmount?.apply {
            mApplyAmount?.text = "¥$this"
        }

        // 签约描述
        setMoneyTv?.text = carInfo?.orderDetail?.orderContent ?: ""

        // 抵押进度
        if (!carInfo?.mortgageInfo?.statusDesc.isNullOrEmpty()) {
            // The label is written only when statusDesc has text, as the prefix "・抵押进度：" followed
            // by the description.
            status?.text = "・抵押进度：${carInfo?.mortgageInfo?.statusDesc ?: ""}"
        }

        // 抵押描述
        contracInfo?.text = carInfo?.orderDetail?.noticeMessage ?: ""

        // 提额入口
        carInfo?.showLookUpApply?.let {
            // Visibility follows the flag. Text and click handler are set whenever the flag is
            // non-null, and a null flag skips all three.
            reapply?.visibility = if (it) View.VISIBLE else View.GONE

            reapply?.text = carInfo?.buttonMessage

            reapply?.setOnClickListener {
                goHomeH5(carInfo?.orderDetailUrl)
            }
        }

        // The sale-rights row follows yrxdRightSale. When the flag is null the row and its
        // listener stay as they were.
        carInfo?.orderDetail?.yrxdRightSale?.let {
            rightsLayout?.visibility = if (it) View.VISIBLE else View.GONE
            rightsUse?.setOnClickListener {
                carInfo?.orderRightUseUrl?.apply {
                    goHomeH5(this)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun handleNormalCarView(v: View?) {
        // Order state picks one section. For example, "14-2" goes to handelContractView, "22" goes
        // to handleCarSettleView, and "5" or null goes to handleHasCarNomView.
        when (carInfo?.orderDetail?.orderState) {
            "14-1" -> {
                handelContractView(v)
            }
            "14-2" -> {
                handelContractView(v)
            }
            "22" -> {
                handleCarSettleView(v)
            }
            else -> {
                handleHasCarNomView(v)
            }
        }
        // Called for every order state after the section above, so the rights row can appear next
        // to any of them.
        handleRightsView(v)
    }

    /**
     * 有修改的协议时展示协议弹窗，否则展示首页公告
     */
    fun checkAgreements() {
        // Called on every successful home load, so a refresh can show the agreement dialog or
        // notice again.
        if (model?.modifyAgreements.isNullOrEmpty()) {
            showNotice()
        } else {
            initAgreements()
        }
    }


    fun handleHasCarView() {
        // The container is emptied before the card is re-added, which keeps the cached view from
        // having two parents.
        carInfoLayout.removeAllViews()

        if (carView == null) {
            carView = LayoutInflater.from(context).inflate(R.layout.view_car_view, null)
        }
        // Resetting first matters because the same view is reused. Without it, sections shown for
        // an earlier status would stay visible.
        clearCarViewStatus(carView)

        carInfo?.apply {
            vehicleInfo?.apply {
                // Builds one line from plate, brand and colour joined by spaces, for example
                // "A12345 Brand White". A null field prints as "null".
                carView?.findViewById<TextView>(R.id.mCarNumber)?.text = "${this.plateNum} ${this.vehicleBrand} ${this.vehicleColor}"
            }
        }

        val mMoreTv = carView?.findViewById<TextView>(R.id.mMoreTv)
        mMoreTv?.onClick {
            gotoPage("mineCar")
        }

        // Status 1 goes to the assessment section and 2 to the apply section. Any other value,
        // including null, goes to handleNormalCarView.
        val status = carInfo?.status
        if (status == 1) {
            //未评估
            handleNoAssessmentView(carView)
        } else if (status == 2) {
            //已评估
            handleNoApplyView(carView)
        } else {
            //已申请
            handleNormalCarView(carView)
        }

        carInfoLayout.addView(carView)
    }

    fun handleNoCarView() {
        carInfoLayout.removeAllViews()

        if (noCarView == null) {
            // Unlike the car card, this view has no status area to reset. Only the background and
            // click handler are set each time.
            noCarView = LayoutInflater.from(context).inflate(R.layout.view_no_car_view, null)
        }

        val mNoCarAlign = noCarView?.findViewById<LinearLayout>(R.id.mNoCarAlign)
        val carBg = noCarView?.findViewById<ImageView>(R.id.carBg)

        // Uses the device's local hour (0–23). For example, 13 falls in 12..13 and shows the noon
        // image. Hours 0–3 reach the final else branch and use the same image as 4–8, while 19–23
        // use night.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        if (hour in 4..8) {
            // 早晨
            carBg?.setImageResource(R.drawable.evening)

        } else if (hour in 9..11) {
            //白天
            carBg?.setImageResource(R.drawable.day)
        } else if (hour in 12..13) {
            //中午
            carBg?.setImageResource(R.drawable.noon)
        } else if (hour in 14..18) {
            //下午
            carBg?.setImageResource(R.drawable.afternoon)
        } else if (hour >= 19) {
            //夜晚
            carBg?.setImageResource(R.drawable.night)
        } else {
            //凌晨
            carBg?.setImageResource(R.drawable.evening)
        }

        // Logged-in users go to the brand page. Everyone else is sent to login first.
        mNoCarAlign?.onClick {
            if (LoginPrefs.isLogin()) {
                gotoPage("carBrand")
            } else {
                gotoLogin()
            }
        }

        carInfoLayout.addView(noCarView)
    }

    /**
     * 弹窗展示协议弹窗
     */
    fun initAgreements() {
        // Returns early so no dialog is built when there is nothing to agree to.
        if (model?.modifyAgreements.isNullOrEmpty()) return
        val size = model?.modifyAgreements?.size ?: 0
        var argListUrl = ""
        val agreements = ArrayList<String>()
        var allAgreement = ""
        // The names are joined with "、", and the last one ends with "。\n". For example, names A
        // and B give "A、B。\n". Only the last entry's agreementListUrl is kept.
        model?.modifyAgreements?.forEachIndexed { index, agreementModel ->
            if (index == size - 1) {
                allAgreement += "${agreementModel.agreementName}。\n"
                argListUrl = agreementModel.agreementListUrl ?: ""
            } else {
                allAgreement += "${agreementModel.agreementName}、"
            }
            // Null names are left out of the clickable list, though they still take part in the
            // joined text above.
            agreementModel.agreementName?.apply {
                agreements.add(this)
            }
        }

        val text = "欢迎使用小金轮APP，请您阅读并同意${allAgreement}点击“同意”按钮即代表您已同意上述协议。"
        // The negative button labelled "同意" runs agreeAG through shoListener. hideListener opens
        // argListUrl. Both callbacks return false.
        showPerformDialog2(this@HomeFragment,
                requireContext(),
                "温馨提示",
                text,
                argListUrl,
                agreements,
                btnNegative = "同意",
                shoListener = {
                    agreeAG()
                    false
                },
                hideListener = {
                    goHomeH5(argListUrl)
                    false
                })
    }

    fun updateCarInfoView() {
        // With no car data, the upgrade guide layout is shown in place of any card. A new guide
        // view is inflated on each such call.
        if (carInfo == null) {
            carInfoLayout.removeAllViews()
            var guideView = LayoutInflater.from(context).inflate(R.layout.view_upgrade_guide_view, null)
            carInfoLayout.addView(guideView)
            return
        }
        // Status 0 means no car. Every other value, including null, builds the car card.
        when (carInfo?.status) {
            0 -> {
                // 无车
                handleNoCarView()
            }
            else -> {
                // 有车
                handleHasCarView()
            }
        }
    }

    fun initTabLists() {
        // Assigns new empty lists. Any adapter that was handed the old lists keeps those
        // references.
        tabList = mutableListOf()
        tabTypeList = mutableListOf()
    }

    fun isTabDataUnchanged(): Boolean {
        // Returns false before the first build, which forces refreshProductTabs to build the
        // pager.
        marketTabs ?: return false
        val size = marketTabs?.size
        val marketTabsSize = model?.marketData?.size
        // For example, stored tabs of size 3 against new data of size 4 return false without
        // comparing elements.
        if (size == marketTabsSize) {
            // Equal sizes count as unchanged only when every new tab (type and name) is among the
            // stored ones.
            return model?.marketData?.let { marketTabs?.containsAll(it) } == true
        }
        return false
    }

    @SuppressLint("SetTextI18n")
    fun initData() {
        // Two requests are issued. The home request feeds the dialogs, badge, grid, banner and
        // tabs, and the chained car request feeds the card. Each onFinish stops the refresh
        // spinner, so it stops when the first of them finishes.
        httpGet {
            params = HomeParam()
            onSuccess<HomeModel> {
                // The model must be stored before the calls below, since each of them reads the
                // model field rather than the callback value.
                model = it
                //展示协议
                checkAgreements()
                //消息
                updateMessageBadge()
                //刷新瓷器
                refreshGrid()
                //刷新banner
                refreshBanner()
                //刷新生意
                refreshProductTabs()
            }
            onError { msg, _ ->
                showToast(msg)
            }
            onFinish {
                mRefreshLayout.setRefreshing(false)
            }
        }.get {
            params = HomeCarInfoParam()
            onSuccess<HomeCarInfoBean> {
                carInfo = it
                updateCarInfoView()
            }
            onError { msg, _ ->
                showToast(msg)
            }
            onFinish {
                mRefreshLayout.setRefreshing(false)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    fun initView() {

        // 仅在AppBarLayout完全展开时允许下拉刷新
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is 0 when the app bar is fully expanded and negative as it
                // collapses. For example, -40 disables pull-to-refresh until the bar opens again.
                mRefreshLayout.isEnabled = verticalOffset >= 0
            }
        })

        //banner
        mBannerAdapter = MyBannerAdapter(bannerList, BannerSize(DensityUtil.dip2px(345f), DensityUtil.dip2px(84f)))
        @Suppress("UNCHECKED_CAST")
        val banner = this.banner as Banner<BannerBean, MyBannerAdapter>
        banner.setAdapter(mBannerAdapter)
        banner.setLoopTime(5000)
        banner.setIndicator(CircleIndicator(context))
        banner.setOnBannerListener(object : OnBannerListener<BannerBean> {
            override fun OnBannerClick(data: BannerBean?, position: Int) {
                goBannerH5(data)
            }
        })
        //瓷器
        mGridAdapter = MyGridAdapter(context!!)
        mGridView.adapter = mGridAdapter
        // Looks up the tapped item in the current model's porcelain list by position.
        mGridView.setOnItemClickListener { _, _, position, _ ->
            goPorcelainH5(model?.porcelains?.get(position))
        }
        //生意tab
        initTabLists()
        //刷新
        headView = MoonRefreshHeaderColors(pageActivity)
        mRefreshLayout.setHeaderView(headView)
        mRefreshLayout.setOnPullRefreshListener(object : SuperSwipeRefreshLayout.OnPullRefreshListener {
            override fun onRefresh() {
                // The header animation starts before the reload. initData's onFinish callbacks
                // later call setRefreshing(false).
                headView.onRefreshing()
                initData()
            }

            override fun onPullDistance(distance: Int) {
            }

            override fun onPullEnable(enable: Boolean) {
                if (enable) {
                    headView.onPullEnabled()
                } else {
                    headView.onPullDisabled()
                }
            }
        })

        mCity.setOnClickListener {
            gotoPage("selectCity")
        }

        // The message page requires login. Otherwise login opens first.
        msgIv.setOnClickListener {

            if (LoginPrefs.isLogin()) {
                gotoPage("message")
            } else {
                gotoLogin()
            }

        }

    }

    fun refreshBanner() {
        // A null banner list from the model is passed on as is, followed by a full data-set
        // refresh.
        mBannerAdapter.setDatas(model?.banners)
        mBannerAdapter.notifyDataSetChanged()
    }

    fun refreshGrid() {
        mGridAdapter.setListData(model?.porcelains)
    }

    // 定位
    fun locateCity() {
        // Runs only after location permission is granted (see onFragmentFirstVisible). A null city
        // shows "定位失败".
        YXLocationProvider.init(context!!, callBack = object : ILocationInfoListener {

            override fun onLocationInfoListener(locInfo: YXLocationInfo) {
                mCity.text = locInfo.city ?: "定位失败"

                // The address is stored even when null. The coordinates below are only stored when
                // present.
                HomePrefs.locationAddress = locInfo.address

                locInfo.longitude?.let {
                    // The string is parsed to a Double and written back. A non-numeric value
                    // throws NumberFormatException, which is caught, so the stored preference
                    // keeps its previous value.
                    try {
                        HomePrefs.locationLongitude = it.toDouble().toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                locInfo.latitude?.let {
                    try {
                        HomePrefs.locationLatitude = it.toDouble().toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    @SuppressLint("MoonNotify")
    fun refreshProductTabs() {
        // Nothing is built until a home payload exists.
        if (model == null) return
        // When the tabs are unchanged the pager is not rebuilt; event 10011 is posted instead
        // so existing tab pages can refresh themselves.
        if (isTabDataUnchanged()) {
            val bundle = Bundle()
            // The event id goes into the bundle under the bus's event-key entry and is posted with
            // TransferEnum.ALL.
            bundle.putInt("brivetec_#event_key_", 10011)
            Sdk.event().post(bundle, TransferEnum.ALL, this@HomeFragment)
            return
        }
        tabList.clear()
        tabTypeList.clear()

        // The new tab data is remembered before the rebuild, so the next load compares against it.
        marketTabs = model?.marketData
        refreshTabs()

        if (productAdapter == null) {

            // fragmentManager!! throws if the fragment is detached at this point.
            productAdapter = HomeProductAdapter(fragmentManager!!, tabTypeList, tabList)
            productVP.adapter = productAdapter
        } else {
            productAdapter?.setTabs(tabList, tabTypeList)
        }
        // Every tab page is kept alive, so switching tabs does not recreate pages.
        productVP.offscreenPageLimit = tabList.size
        // Passing false stops the tab strip from following later adapter changes, so each rebuild
        // runs this setup again.
        productTL.setupWithViewPager(productVP, false)
    }

    fun refreshTabs() {
        // Old tabs are removed first so repeated builds do not pile up. The two lists were cleared
        // by the caller.
        productTL.removeAllTabs()
        model?.marketData?.forEach {
            // A tab with a null type adds a name but no type, so the two lists line up only when
            // every type is non-null.
            it.type?.apply {
                tabTypeList.add(this)
            }
            productTL.addTab(productTL.newTab())
            tabList.add(it.typeName ?: "")
        }
    }

    // 更新消息条数
    fun updateMessageBadge() {
        // Null or 0 hides the badge. Any other count, for example 5, shows "5".
        if (model?.messageNum == null || model?.messageNum == 0) {
            msgNub.text = ""
            msgNub.visibility = View.GONE
        } else {
            msgNub.text = model?.messageNum.toString()
            msgNub.visibility = View.VISIBLE
        }

    }

    // 请求车辆信息
    fun requestCarInfo() {
        // The same car request as the second half of initData, used when only the card needs
        // refreshing.
        httpGet {
            params = HomeCarInfoParam()
            onSuccess<HomeCarInfoBean> {
                carInfo = it
                updateCarInfoView()
            }
            onError { msg, _ ->
                showToast(msg)
            }
            onFinish {
                mRefreshLayout.setRefreshing(false)
            }
        }
    }

    // 首次可见时加载数据并请求定位权限
    override fun onFragmentFirstVisible() {
        initData()
        // After 500 ms, location permission is requested. UpgradeDelegate.init runs in the same
        // block without waiting for the permission result.
        post(500) {
            //定位
            requestLocPermission {
                if (it)
                    locateCity()
                else {
                    mCity.text = "定位失败"
                }
            }

            UpgradeDelegate.init(pageActivity)

        }
    }

    // 首页公告
    @SuppressLint("MoonNotify")
    fun showNotice() {
        // Nothing is shown when the payload has no notice.
        if (model?.notice == null) return
        var dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null)
        var noticeIv = dialogView.findViewById<ImageView>(R.id.notice)
        var cancelIv = dialogView.findViewById<ImageView>(R.id.cancel)
        // setCancel(false), so the dialog closes only through the two image handlers below.
        val dialog = MNDialog(context!!, dialogView)
                .setCancel(false)
                .setGravity(Gravity.CENTER)

        model?.notice?.apply {
            this.imageUrl?.apply {
                // The image is bound only when imageUrl is non-null, so a notice with no image
                // shows an empty image view.
                Sdk.image().bind(noticeIv, this)
            }
        }

        noticeIv.setOnClickListener {
            model?.notice?.apply {
                // Navigation uses the same five notice fields as banner and grid clicks, then
                // closes the dialog.
                homeCommonGoH5(h5Url, showZhongRuiAuth, showBindCarAlert, thirdPartyMark, mustLogin)
                dialog.dismiss()
            }
        }

        cancelIv.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    fun goBannerH5(bean: BannerBean?) {
        // A null bean does nothing. Otherwise the bean's five navigation fields are handed to
        // homeCommonGoH5.
        bean?.apply {
            homeCommonGoH5(h5Url, showZhongRuiAuth, showBindCarAlert, thirdPartyMark, mustLogin)
        }
    }

    fun goPorcelainH5(bean: PorcelainBean?) {
        bean?.apply {
            homeCommonGoH5(h5Url, showZhongRuiAuth, showBindCarAlert, thirdPartyMark, mustLogin)
        }
    }

    override fun isUseDefaultTitleBar(): Boolean {
        return false
    }

    fun agreeAG() {
        // Fire-and-forget. The success callback is empty and no error handler is set here, so the
        // screen does not change whatever the result.
        httpGet {
            params = AgreeAgreementParam()
            onSuccess<String> {

            }
        }
    }
}
