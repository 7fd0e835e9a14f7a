/*
 * Stores login session data and onboarding flags in a private SharedPreferences file named
 * "login_info". It delegates the rest of the CommonPrefs interface to commonPrefsImpl, but
 * overrides clear and isLogin. Several values are read once when the object is first initialized
 * and kept in fields: channel checked, channel login, the switch tip, reqSource, topOne, the guide
 * version, legalPassword and the direct sale flag. Their setters update the field and write
 * through with apply, so their getters never read the file again. All other getters read the file
 * on every call, and the logged-in state depends only on whether a user id is stored.
 */
package cn.com.dranevex.car.ecology.common

import android.content.Context

import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs
import com.brivetec.moon.sdk.base.Sdk

object LoginPrefs : CommonPrefs by commonPrefsImpl {
    private const val LOGIN_USER_COMMON_CHANNEL_LOGIN = "login_user_common_channel_login" //是否渠道登陆
    private const val LOGIN_USER_COMMON_CHANNEL_CHECKED = "login_user_common_channel_checked" //是否勾选
    private const val FIRST_MESSAGE_TIP = "first_message_tip" //首次进入消息页面
    private const val FIRST_MESSAGE_TITLE = "first_message_title" //是否展示过消息页面引导图层
    private const val FIRST_REGISTER_TITLE = "first_register_title" //首次进入登记页面
    private const val FIRST_HOME_TITLE = "first_home_title" //是否展示过首页引导图层
    private const val LOGIN_USER_COMMON_WELCOME_INDEX = "login_user_common_welcome_index" //欢迎页滑动index
    private const val LOGIN_USER_COMMON_USER_GUIDE = "login_user_common_user_guide"////是否展示过切换门店的图层
    private const val LAST_USER_GUIDE_NO = "last_user_guide_version"////是否展示过用户引导图层
    private const val TOP_ONE_URL = "top_ten_url"

    /**
     * Kotlin runs object initializers in textual order, so this must stay above every cached
     * property that reads prefs, or those reads would see an uninitialized field.
     */
    private val prefs = Sdk.app().getSharedPreferences("login_info", Context.MODE_PRIVATE)


    private const val LOGIN_USER_EMPLOYEEID = "login_user_employeeId"
    /**
     * Returns "" when nothing is stored. setEmployeeId(null) puts a null string, which removes the
     * key, so the getter falls back to "" again.
     */
    fun getEmployeeId() = prefs.getString(LOGIN_USER_EMPLOYEEID, "")

    fun setEmployeeId(employeeId: String?) = prefs.edit().putString(LOGIN_USER_EMPLOYEEID, employeeId).apply()

    /**
     * Runs after prefs exists but before the cached properties declared below it are read.
     */
    init {
        setHolder(this)
    }

    //是否勾选
    private var lastChannelChecked = prefs.getBoolean(LOGIN_USER_COMMON_CHANNEL_CHECKED, false)

    /**
     * Returns the value cached at startup or by the last setLastChannelChecked call, not a fresh
     * read of the file.
     */
    fun getLastChannelChecked() = lastChannelChecked

    //是否是渠道登陆
    private var isChannelLogin = prefs.getBoolean(LOGIN_USER_COMMON_CHANNEL_LOGIN, false)

    fun isChannelLogin() = isChannelLogin

    //是否展示过切换门店的图层
    private var hasShowSwitchTip = prefs.getBoolean(LOGIN_USER_COMMON_USER_GUIDE, false)

    private const val LOGIN_USER_REQ_SOURCE = "login_user_reqSource"  //业务来源标识

    /**
     * Defaults to "ZX" when absent. setReqSource(null) caches null and removes the key, so
     * getReqSource returns null for the rest of the process and "ZX" after a restart.
     */
    private var reqSource = prefs.getString(LOGIN_USER_REQ_SOURCE, "ZX")

    fun getReqSource() = reqSource

    private var topOne = prefs.getString(TOP_ONE_URL, "")
    /**
     * -1 means no guide version has been recorded yet. needShowUserGuide treats every value except
     * 1 as not shown.
     */
    private var lastUserGuideVersion = prefs.getInt(LAST_USER_GUIDE_NO,-1)


    private const val LOGIN_USER_LEGALPASSWORD = "login_user_legalPassword"  //合格密码
    /**
     * Defaults to true, so a user with no stored flag counts as having a legal password.
     */
    private var legalPassword = prefs.getBoolean(LOGIN_USER_LEGALPASSWORD, true) //默认为true

    fun getLegalPassword() = legalPassword

    fun setLegalPassword(value: Boolean) {
        legalPassword = value
        prefs.edit().putBoolean(LOGIN_USER_LEGALPASSWORD, value).apply()
    }

    private const val LOGIN_USER_SPNEWCARDIRECTSALEFLAG = "login_user_spNewCarDirectSaleFlag"  //新车直销
    private var spNewCarDirectSaleFlag = prefs.getBoolean(LOGIN_USER_SPNEWCARDIRECTSALEFLAG, false) //默认为false

    fun getSpNewCarDirectSaleFlag() = spNewCarDirectSaleFlag

    fun setSpNewCarDirectSaleFlag(value: Boolean) {
        spNewCarDirectSaleFlag = value
        prefs.edit().putBoolean(LOGIN_USER_SPNEWCARDIRECTSALEFLAG, value).apply()
    }

    /**
     * Wipes only the "login_info" file. The cached fields above keep their old values in this
     * process until their setters run or the app restarts.
     */
    override fun clear() = prefs.edit().clear().apply()

    /**
     * Clears the delegated common store instead, which leaves the login_info file untouched.
     */
    fun clearCommon() = commonPrefsImpl.clear()

    private const val LOGIN_USER_USERGUIDE = "xb_new_flow"  //新流程


    fun setNewFlow(value: Boolean) = prefs.edit().putBoolean(LOGIN_USER_USERGUIDE, value).apply()//使用新流程
    /**
     * Defaults to true, so the new flow is on until setNewFlow(false) is called.
     */
    fun isNewFlow() =prefs.getBoolean(LOGIN_USER_USERGUIDE, true)
    fun setCurrentRegCode(value: String?){
       // A null code is stored as "" rather than removing the key, so the getter returns "" either
       // way.
       prefs.edit().putString(LOGIN_USER_REG_CODE,value?:"").apply()
    }
    fun getCurrentRegCode() = prefs.getString(LOGIN_USER_REG_CODE,"")
    fun setCurrentRoleId(value: String?){
        prefs.edit().putString(LOGIN_CURRENT_ROLE,value?:"").apply()
    }
    fun getCurrentRoleId() = prefs.getString(LOGIN_CURRENT_ROLE,"")

    fun setId(id: String?) = prefs.edit().putString(LOGIN_USER_ID, id).apply()
    fun getId() = prefs.getString(LOGIN_USER_ID, "")

    fun setDeviceId(deviceId: String?) = prefs.edit().putString(PHONE_DEVICE_ID, deviceId).apply()
    fun getDeviceId() = prefs.getString(PHONE_DEVICE_ID, "")

    fun setToken(token: String?) = prefs.edit().putString(LOGIN_USER_TOKEN, token).apply()
    fun getToken() = prefs.getString(LOGIN_USER_TOKEN, "")

    /**
     * A null level is stored as 0, the same as the getter's default, so 0 cannot tell "unset" from
     * "level 0".
     */
    fun setUserLevel(level: Int?) = prefs.edit().putInt(LOGIN_USER_LEVEL, level ?: 0).apply()
    fun getUserLevel() = prefs?.getInt(LOGIN_USER_LEVEL, 0)

    fun setUserLevelLabel(levelLabel: String?) = prefs.edit().putString(LOGIN_USER_LEVEL_LABEL, levelLabel ?: "").apply()
    fun getUserLevelLabel() = prefs.getString(LOGIN_USER_LEVEL_LABEL, "")

    fun setUserTitle(title: Int?) = prefs.edit().putInt(LOGIN_USER_TITLE, title ?: 0).apply()
    fun getUserTitle(): Int? = prefs.getInt(LOGIN_USER_TITLE, 0)

    fun setUserPhoneNumber(phone: String?) = prefs.edit().putString(LOGIN_USER_PHONE, phone).apply()
    fun getUserPhoneNumber() = prefs.getString(LOGIN_USER_PHONE, "")

    fun setUserName(userName: String?) = prefs.edit().putString(LOGIN_LOGIN_USER_NAME, userName).apply()
    fun getUserName() = prefs.getString(LOGIN_LOGIN_USER_NAME, "")

    fun setUserBossName(userName: String?) = prefs.edit().putString(LOGIN_LOGIN_BOSS_NAME, userName ?: "").apply()
    fun getUserBossName() = prefs.getString(LOGIN_LOGIN_BOSS_NAME, "")

    fun setUserBossId(userId: String?) = prefs.edit().putString(LOGIN_LOGIN_BOSS_Id, userId ?: "").apply()
    fun getUserBossId() = prefs.getString(LOGIN_LOGIN_BOSS_Id, "")

    fun setUserDeptName(deptName: String?) = prefs.edit().putString(LOGIN_LOGIN_DEPT_NAME, deptName ?: "").apply()
    fun getUserDeptName() = prefs.getString(LOGIN_LOGIN_DEPT_NAME, "")

    /**
     * A null gender is stored as -1, which matches the getter default, so -1 covers both unknown
     * and never set.
     */
    fun setUserGender(gender: Int?) = prefs.edit().putInt(LOGIN_USER_GENDER, gender ?: -1).apply()
    fun getUserGender(): Int? = prefs.getInt(LOGIN_USER_GENDER, -1)

    fun setUserDeptCode(deptCode: String?) =
        prefs.edit().putString(LOGIN_LOGIN_DEPT_CODE, if (deptCode.isNullOrEmpty()) "0" else deptCode).apply()

    fun getUserDeptCode() = prefs.getString(LOGIN_LOGIN_DEPT_CODE, "0")

    fun setUserEmail(email: String?) = prefs.edit().putString(LOGIN_USER_EMAIL, email).apply()
    fun getUserEmail() = prefs.getString(LOGIN_USER_EMAIL, "")

    fun setUserPositionId(id: Int?) = prefs.edit().putInt(LOGIN_USER_POSITION_ID, id ?: -1).apply()
    fun getUserPositionId(): Int? = prefs.getInt(LOGIN_USER_POSITION_ID, -1)

    /**
     * Updates the cache and the file together, because getTopOne reads only the cached field.
     */
    fun setTopOne(url: String?){
        topOne = url
        prefs.edit().putString(TOP_ONE_URL, url).apply()
    }

    fun getTopOne() = topOne

    fun setUserStatus(status: Int?) { prefs.edit().putInt(LOGIN_USER_STATUS, status ?: -1).apply() }

    fun getUserStatus():Int? { return prefs.getInt(LOGIN_USER_STATUS, -1) }

    fun setReqSource(source: String?){
        reqSource = source
        prefs.edit().putString(LOGIN_USER_REQ_SOURCE, source).apply()
    }

    fun setLastChannelChecked(lastChecked:Boolean) {
        lastChannelChecked = lastChecked
        prefs.edit().putBoolean(LOGIN_USER_COMMON_CHANNEL_CHECKED, lastChecked).apply()
    }

    /**
     * Defaults to true, so the first visit reports true until setFirstMessageTip(false) is stored.
     */
    fun isFirstMessageTip() = prefs?.getBoolean(FIRST_MESSAGE_TIP, true)?:true

    //设置是否是渠道登陆
    fun setChannelLogin(isLogin:Boolean){
        isChannelLogin = isLogin
        prefs.edit().putBoolean(LOGIN_USER_COMMON_CHANNEL_LOGIN, isLogin).apply()
    }

    fun getSource(): Int {
        // Maps the cached channel-login flag to a numeric source: channel login gives 1, anything
        // else gives 0.
        return if(isChannelLogin) 1 else 0
    }

    fun getSourceName() = userRole.serviceMark

    //是否第一次进入消息页面
    fun setFirstMessageTip(show:Boolean){
        prefs.edit().putBoolean(FIRST_MESSAGE_TIP, show).apply()
    }

    fun isFirstMessageTitle() = prefs?.getBoolean(FIRST_MESSAGE_TITLE, false) ?:false

    fun setFirstMessageTitle(show:Boolean){
        prefs.edit().putBoolean(FIRST_MESSAGE_TITLE, show).apply()
    }


    fun isFirstRegisterTitle() = prefs.getBoolean(FIRST_REGISTER_TITLE, false) //默认false

    fun setFirstRegisterTitle(show:Boolean){
        prefs.edit().putBoolean(FIRST_REGISTER_TITLE, show).apply()
    }

    fun isFirstHomeTitle() = prefs.getBoolean(FIRST_HOME_TITLE, false) //默认false

    fun setFirstHomeTitle(show:Boolean){
        prefs.edit().putBoolean(FIRST_HOME_TITLE, show).apply()
    }

    /**
     * True exactly when a non-empty user id is stored. Both setId(null) and clear() make it false.
     */
    override fun isLogin() = !getId().isNullOrEmpty()


    //获取欢迎页进度
    fun getWelcomeIndex() = prefs.getInt(LOGIN_USER_COMMON_WELCOME_INDEX,0)
    //设置欢迎页进度
    fun setWelcomeIndex(index:Int){
        // Defaults to 0 in getWelcomeIndex, so a fresh install starts at the first welcome page.
        prefs.edit().putInt(LOGIN_USER_COMMON_WELCOME_INDEX, index).apply()
    }



    //获取是否展示过切换门店的图层
    fun getHasShowSwitchTip() = hasShowSwitchTip

    //设置是否展示过切换门店的图层
    fun setHasShowSwitchTip(show:Boolean){
        // The field must be written too, because getHasShowSwitchTip returns only the field.
        hasShowSwitchTip = show
        prefs.edit().putBoolean(LOGIN_USER_COMMON_USER_GUIDE, show).apply()
    }

    //记录用户引导版本
    fun setLastUserGuideVersion(version:Int){
        lastUserGuideVersion = version
        prefs.edit().putInt(LAST_USER_GUIDE_NO, version).apply()
    }

    //即将展示用户引导
    fun needShowUserGuide(): Boolean{
        //已经展示过,不再展示
        if(lastUserGuideVersion == 1){
            return false
        }else{
            // With nothing recorded (-1), the first call stores 1 and returns true, and later
            // calls return false. The 1 is persisted, so this holds across restarts until the file
            // is cleared.
            setLastUserGuideVersion(1)
            return true
        }
    }

    //展示过用户引导
    fun updataNeedShowUserGuide(){
        // Records 1 unconditionally, so the next needShowUserGuide call returns false without
        // showing the guide.
        setLastUserGuideVersion(1)
    }

    /**
     * These are compile-time constants, so declaring them at the bottom does not affect
     * initialization order the way the prefs-backed properties do.
     */
    private const val LOGIN_CURRENT_ROLE = "login_current_role"
    private const val PHONE_DEVICE_ID = "phone_deviceId"
    private const val LOGIN_USER_ID = "login_user_id"
    private const val LOGIN_USER_REG_CODE = "login_user_reg_code"  //reg_code
    private const val LOGIN_USER_TOKEN = "login_user_token"
    private const val LOGIN_USER_LEVEL = "login_user_level"
    private const val LOGIN_USER_LEVEL_LABEL = "login_user_level_label"
    private const val LOGIN_USER_TITLE = "login_user_title"
    private const val LOGIN_USER_PHONE = "login_user_phone"
    private const val LOGIN_USER_EMAIL = "login_user_email"
    private const val LOGIN_USER_GENDER = "login_user_gender"
    private const val LOGIN_LOGIN_USER_NAME = "login_user_name"
    private const val LOGIN_LOGIN_BOSS_NAME = "login_user_boss_name"
    private const val LOGIN_LOGIN_BOSS_Id = "login_user_boss_Id"
    private const val LOGIN_LOGIN_DEPT_NAME = "login_user_dept_name"
    private const val LOGIN_LOGIN_DEPT_CODE = "login_user_dept_code"
    private const val LOGIN_USER_POSITION_ID = "login_user_position_id"
    private const val LOGIN_USER_STATUS = "login_user_status"  //用户状态
}
