package unnamed

/**
 * 页面配置：页面名 -> 页面Fragment类名，由PageRegister注册到页面路由。
 * A page joins the table when its class is in the build (PageRegister loads each class by name).
 */
object PageConfigs {
    /**
     * Prefix of every class name below; moving a page to another package means changing its entry.
     */
    private const val APP = "cn.com.dranevex.car.ecology"

    /**
     * Each pair is route name to class name, e.g. "guide" to
     * "cn.com.dranevex.car.ecology.page.GuideFragment". Some names hold a slash ("common/web"), so
     * callers must use them exactly as written.
     */
    fun getPageConfigList(): List<Pair<String, String>> = listOf(
        "guide" to "$APP.page.GuideFragment",
        "permissionTip" to "$APP.common.PermissionTipFragment",
        "main" to "$APP.page.MainFragment",
        "login" to "$APP.page.login.LoginFragment",
        "smsCode" to "$APP.page.login.InputSmsCodeFragment",
        "bindPhone" to "$APP.page.login.BindPhoneFragment",
        "userNike" to "$APP.page.person.NikeNameFragment",
        "userSign" to "$APP.page.person.PersonSignFragment",
        "userInfo" to "$APP.page.person.UserInfoFragment",
        "addressManage" to "$APP.page.person.AddressManageFragment",
        "mineCar" to "$APP.page.carmanage.MineCarFragment",
        "carBrand" to "$APP.page.carmanage.CarBrandFragment",
        "addCar" to "$APP.page.carmanage.AddCarFragment",
        "userHead" to "$APP.page.person.UserHeadFragment",
        "addAddress" to "$APP.page.person.AddAddressFragment",
        "carLifeItem" to "$APP.page.carlife.CarRightsFragment",
        "myOrder" to "$APP.page.order.OrderFragment",
        "identityAuth" to "$APP.page.order.IdentityAuthFragment",
        "message" to "$APP.page.message.MessageFragment",
        "common/web" to "$APP.bridge.H5Fragment",
        "common/recordVideo" to "$APP.bridge.RecordVideoFragment",
        "mlplay/video" to "$APP.imginput.MLPlayVideoFragment",
        "homeTips" to "$APP.page.home.TipsInfoFragment",
        "setting" to "$APP.page.setting.SettingFragment",
        "about" to "$APP.page.setting.AboutFragment",
        "selectCity" to "$APP.page.home.SelectCityFragment",
        "searchList" to "$APP.page.home.SearchCityListFragment",
        "equityProduct" to "$APP.page.home.EquityProductFragment",
        "carBusiness" to "$APP.page.home.CarBusinessFragment",
        "carHot" to "$APP.page.carf.CarHotFragment",
        "carRecommend" to "$APP.page.carf.CarRecommendFragment"
    )

    /**
     * Extra registration value by page name; no page has one yet.
     */
    fun getPageExtraMap(): Map<String, String> = emptyMap()
}
