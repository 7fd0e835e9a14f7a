/*
 * Singleton preferences holder for the home screen. Members from CommonPrefs are forwarded to the
 * shared defaultPrefsImpl, which this object hands itself to as holder on creation. The extra
 * home, location and flag keys live in a separate private file named home_info. Every write here
 * uses apply, so it reaches disk asynchronously while later reads see the new value at once.
 */
package cn.com.dranevex.car.ecology.common

import android.content.Context
import android.content.SharedPreferences

import com.brivetec.moon.sdk.app.base.prefs.CommonPrefs
import com.brivetec.moon.sdk.app.base.role.UserRole
import com.brivetec.moon.sdk.base.Sdk

object HomePrefs : CommonPrefs {

    private val prefsImpl = defaultPrefsImpl
    /**
     * Opened when the object is first touched, so Sdk.app() must already return the application by
     * then.
     */
    private val preferences = Sdk.app().getSharedPreferences("home_info", Context.MODE_PRIVATE)

    /**
     * Hands this object to the delegate's setHolder as soon as the object is created.
     */
    init {
        setHolder(this)
    }

    override var isNoReadGuide: Boolean
        get() = prefsImpl.isNoReadGuide
        set(value) {
            prefsImpl.isNoReadGuide = value
        }

    /**
     * Reads default to an empty string when the key is absent, and a null write removes the key,
     * so it reads back as empty.
     */
    var roomToken: String?
        get() = preferences.getString("login_room_token", "")
        set(value) {
            preferences.edit().putString("login_room_token", value).apply()
        }

    override var lastIgnoreVersion: String?
        get() = prefsImpl.lastIgnoreVersion
        set(value) {
            prefsImpl.lastIgnoreVersion = value
        }

    override var homeDialogVersion: String
        get() = prefsImpl.homeDialogVersion
        set(value) {
            prefsImpl.homeDialogVersion = value
        }

    /**
     * Null is stored as an empty string, so reads never return null for this key; the same holds
     * for the other setters using ?: "".
     */
    var xuanZeVersion: String?
        get() = preferences.getString("xuan_ze_version", "")
        set(value) {
            preferences.edit().putString("xuan_ze_version", value ?: "").apply()
        }


    var xuanZeTime: String?
        get() = preferences.getString("xuan_ze_time", "")
        set(value) {
            preferences.edit().putString("xuan_ze_time", value ?: "").apply()
        }

    override var isHomeDialogClick: Boolean
        get() = prefsImpl.isHomeDialogClick
        set(value) {
            prefsImpl.isHomeDialogClick = value
        }

    override var guideVersion: String
        get() = prefsImpl.guideVersion
        set(value) {
            prefsImpl.guideVersion = value
        }

    override var isFirstOpenApp: Boolean
        get() = prefsImpl.isFirstOpenApp
        set(value) {
            prefsImpl.isFirstOpenApp = value
        }

    /**
     * Exposes the delegate's own SharedPreferences, not the home_info file.
     */
    override val mPreferences
        get() = prefsImpl.mPreferences

    override fun setHolder(holder: CommonPrefs) {
        prefsImpl.setHolder(holder)
    }

    var locationAddress: String?
        get() = preferences.getString("login_user_location_address", "")
        set(value) {
            preferences.edit().putString("login_user_location_address", value ?: "").apply()
        }


    /**
     * As with roomToken, writing null removes the key rather than storing an empty string.
     */
    var auditInfo: String?
        get() = preferences.getString("login_audit_info", "")
        set(value) {
            preferences.edit().putString("login_audit_info", value).apply()
        }


    override var historyNativeIP: String?
        get() = prefsImpl.historyNativeIP
        set(value) {
            prefsImpl.historyNativeIP = value
        }

    override var hasClearVersionLogin: Boolean
        get() = prefsImpl.hasClearVersionLogin
        set(value) {
            prefsImpl.hasClearVersionLogin = value
        }

    /**
     * Only the delegate's store is cleared; keys in home_info, such as roomToken or the location
     * values, stay as they are.
     */
    override fun clear() {
        prefsImpl.clear()
    }

    // 是否需要展示首页弹窗
    override var isNeedOpenHomeDialog: Boolean
        get() = prefsImpl.isNeedOpenHomeDialog
        set(value) {
            prefsImpl.isNeedOpenHomeDialog = value
        }

    var locationLatitude: String?
        get() = preferences.getString("login_user_location_latitude", "")
        set(value) {
            preferences.edit().putString("login_user_location_latitude", value ?: "").apply()
        }

    var locationLongitude: String?
        get() = preferences.getString("login_user_location_longitude", "")
        set(value) {
            preferences.edit().putString("login_user_location_longitude", value ?: "").apply()
        }

    var cityCode: String?
        get() = preferences.getString("city_code", "")
        set(value) {
            preferences.edit().putString("city_code", value ?: "").apply()
        }

    /**
     * Boolean flags read false until they are first written.
     */
    var showMar: Boolean
        get() = preferences.getBoolean("show_mar", false)
        set(value) {
            preferences.edit().putBoolean("show_mar", value).apply()
        }


    var pullDaySign: Boolean
        get() = preferences.getBoolean("pull_day_sign", false)
        set(value) {
            preferences.edit().putBoolean("pull_day_sign", value).apply()
        }

    /**
     * The role is held by the delegate, not in home_info.
     */
    override var userRole: UserRole
        get() = prefsImpl.userRole
        set(role) {
            prefsImpl.userRole = role
        }

    var isFaceCheat: Boolean
        get() = preferences.getBoolean("face_cheat", false)
        set(value) {
            preferences.edit().putBoolean("face_cheat", value).apply()
        }

    /**
     * Login state comes entirely from the delegate.
     */
    override fun isLogin() = prefsImpl.isLogin()

    override var accountHistory: String?
        get() = prefsImpl.accountHistory
        set(value) {
            prefsImpl.accountHistory = value
        }

    /**
     * Search history is kept per from key and handled by the delegate.
     */
    override fun getSearchKeys(from: String?) = prefsImpl.getSearchKeys(from)

    override fun setSearchKeys(from: String, keys: String) {
        prefsImpl.setSearchKeys(from, keys)
    }
}
