package com.brivetec.moon.sdk.app.base.prefs

import android.content.Context
import android.content.SharedPreferences
import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.app.base.role.DefaultRole
import com.brivetec.moon.sdk.app.base.role.UserRole

/**
 * 公共偏好设置：各业务的Prefs实现它，并把公共项委托给[CommonPrefsImpl]
 */
interface CommonPrefs {
    var isNoReadGuide: Boolean
    var lastIgnoreVersion: String?
    var homeDialogVersion: String
    var isHomeDialogClick: Boolean
    var guideVersion: String
    var isFirstOpenApp: Boolean
    val mPreferences: SharedPreferences
    var historyNativeIP: String?
    var hasClearVersionLogin: Boolean
    var isNeedOpenHomeDialog: Boolean
    var userRole: UserRole
    var accountHistory: String?

    /**
     * The business prefs object that owns this store; the last one registered wins.
     */
    fun setHolder(holder: CommonPrefs)

    fun clear()

    fun isLogin(): Boolean

    fun getSearchKeys(from: String?): String?

    fun setSearchKeys(from: String, keys: String)

    /**
     * Shared store in the private "common_info" file.
     */
    object CommonPrefsImpl : CommonPrefs {
        private var holder: CommonPrefs? = null

        // Opened on first use, so CommonSdk.app() must be available by the first read or write.
        override val mPreferences: SharedPreferences by lazy {
            CommonSdk.app().getSharedPreferences("common_info", Context.MODE_PRIVATE)
        }

        override var isNoReadGuide: Boolean
            get() = mPreferences.getBoolean("no_read_guide", true)
            set(value) = mPreferences.edit().putBoolean("no_read_guide", value).apply()

        // A null value is stored as an empty string, so reading back after setting null gives an
        // empty string, not null.
        override var lastIgnoreVersion: String?
            get() = mPreferences.getString("last_ignore_version", "")
            set(value) = mPreferences.edit().putString("last_ignore_version", value ?: "").apply()

        // getString's result is nullable; the fallback keeps this property non-null.
        override var homeDialogVersion: String
            get() = mPreferences.getString("home_dialog_version", "") ?: ""
            set(value) = mPreferences.edit().putString("home_dialog_version", value).apply()

        override var isHomeDialogClick: Boolean
            get() = mPreferences.getBoolean("home_dialog_click", false)
            set(value) = mPreferences.edit().putBoolean("home_dialog_click", value).apply()

        override var guideVersion: String
            get() = mPreferences.getString("guide_version", "") ?: ""
            set(value) = mPreferences.edit().putString("guide_version", value).apply()

        /**
         * True until the main page has been reached once.
         */
        override var isFirstOpenApp: Boolean
            get() = mPreferences.getBoolean("first_open_app", true)
            set(value) = mPreferences.edit().putBoolean("first_open_app", value).apply()

        override var historyNativeIP: String?
            get() = mPreferences.getString("history_native_ip", "")
            set(value) = mPreferences.edit().putString("history_native_ip", value ?: "").apply()

        override var hasClearVersionLogin: Boolean
            get() = mPreferences.getBoolean("has_clear_version_login", false)
            set(value) = mPreferences.edit().putBoolean("has_clear_version_login", value).apply()

        override var isNeedOpenHomeDialog: Boolean
            get() = mPreferences.getBoolean("need_open_home_dialog", true)
            set(value) = mPreferences.edit().putBoolean("need_open_home_dialog", value).apply()

        // Held only in memory: it starts as DefaultRole on every process start and is never
        // written to the file.
        override var userRole: UserRole = DefaultRole()

        override var accountHistory: String?
            get() = mPreferences.getString("account_history", "")
            set(value) = mPreferences.edit().putString("account_history", value ?: "").apply()

        override fun setHolder(holder: CommonPrefs) {
            this.holder = holder
        }

        // Removes every key, so all the defaults above come back, e.g. first_open_app reads true
        // again; userRole is kept since it is not in the file.
        override fun clear() = mPreferences.edit().clear().apply()

        /**
         * The common store keeps no login of its own; the business prefs decide.
         */
        override fun isLogin(): Boolean = false

        // The key embeds from as text, so a null from reads the key "search_keys_null".
        override fun getSearchKeys(from: String?): String? = mPreferences.getString("search_keys_$from", "")

        override fun setSearchKeys(from: String, keys: String) =
            mPreferences.edit().putString("search_keys_$from", keys).apply()
    }
}
