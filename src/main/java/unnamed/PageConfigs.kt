package unnamed

/**
 * 页面配置：页面名 -> 页面Fragment类名，由PageRegister注册到页面路由
 */
object PageConfigs {
    private const val APP = "cn.com.dranevex.car.ecology"

    fun getPageConfigList(): List<Pair<String, String>> = listOf(
        "guide" to "$APP.page.GuideFragment",
        "permissionTip" to "$APP.common.PermissionTipFragment",
        "main" to "$APP.page.MainFragment",
        "login" to "$APP.page.login.LoginFragment",
        "smsCode" to "$APP.page.login.InputSmsCodeFragment",
        "bindPhone" to "$APP.page.login.BindPhoneFragment",
        "logout" to "$APP.common.user.LogoutFragment",
        "common/web" to "$APP.bridge.H5Fragment",
        "common/recordVideo" to "$APP.bridge.RecordVideoFragment",
        "mlplay/video" to "$APP.imginput.MLPlayVideoFragment",
        "userInfo" to "$APP.page.person.UserInfoFragment",
        "userHead" to "$APP.page.person.UserHeadFragment",
        "userNike" to "$APP.page.person.NikeNameFragment",
        "userSign" to "$APP.page.person.PersonSignFragment",
        "addressManage" to "$APP.page.person.AddressManageFragment",
        "addAddress" to "$APP.page.person.AddAddressFragment",
        "mineCar" to "$APP.page.carmanage.MineCarFragment",
        "carBrand" to "$APP.page.carmanage.CarBrandFragment",
        "addCar" to "$APP.page.carmanage.AddCarFragment",
        "carLifeItem" to "$APP.page.carlife.CarRightsFragment",
        "myOrder" to "$APP.page.order.OrderFragment",
        "identityAuth" to "$APP.page.order.IdentityAuthFragment",
        "message" to "$APP.page.message.MessageFragment",
        "homeTips" to "$APP.page.home.TipsInfoFragment",
        "selectCity" to "$APP.page.home.SelectCityFragment",
        "searchList" to "$APP.page.home.SearchCityListFragment",
        "equityProduct" to "$APP.page.home.EquityProductFragment",
        "carBusiness" to "$APP.page.home.CarBusinessFragment",
        "carHot" to "$APP.page.carf.CarHotFragment",
        "carRecommend" to "$APP.page.carf.CarRecommendFragment",
        "setting" to "$APP.page.setting.SettingFragment",
        "about" to "$APP.page.setting.AboutFragment",
        "zhengJian" to "$APP.page.setting.ZhengJianFragment"
    )

    /**
     * Extra registration value by page name; no page has one yet.
     */
    fun getPageExtraMap(): Map<String, String> = emptyMap()
}
