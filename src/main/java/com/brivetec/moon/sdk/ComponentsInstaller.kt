package com.brivetec.moon.sdk

import android.content.Context
import com.brivetec.moon.sdk.cache.CacheModel
import com.brivetec.moon.sdk.cache.DiskCache
import com.brivetec.moon.sdk.cache.MoonCache
import com.brivetec.moon.sdk.cache.lru.LruMoonCache
import com.brivetec.moon.sdk.common.DefaultEnvironment
import com.brivetec.moon.sdk.db.DBManager
import com.brivetec.moon.sdk.track.MoonTracker
import java.io.File

/**
 * 组件装配：运行环境、数据库、埋点与缓存的唯一实例
 */
object ComponentsInstaller {

    val mTracker = MoonTracker()

    var mDb: DBManager? = null
        private set

    /**
     * On the app's cache directory, created on first use.
     */
    val mCache: MoonCache by lazy { LruMoonCache(File(CommonSdk.environment().appCacheDir(), "moon_cache")) }

    /**
     * A component started before the host app keeps the environment it installs; one already
     * installed stays.
     */
    @Synchronized
    fun installEnvironment(env: Environment) {
        // A failing environment() call is taken as nothing installed yet; otherwise the
        // environment already installed is kept.
        if (runCatching { CommonSdk.environment() }.isFailure) CommonSdk.init(env)
    }

    fun installEnvironment(context: Context) {
        // The application context keeps the environment from holding an activity; a context
        // without one is used as it is.
        installEnvironment(DefaultEnvironment(context.applicationContext ?: context))
    }

    fun installDb(db: DBManager) {
        mDb = db
    }

    /**
     * Throws when the LRU cache gives no disk cache.
     */
    fun cache(): DiskCache<CacheModel, String> = mCache.getCache()!!
}
