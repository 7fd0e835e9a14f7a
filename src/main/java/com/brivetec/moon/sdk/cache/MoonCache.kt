package com.brivetec.moon.sdk.cache

import java.io.File

/**
 * Passing null to either getter selects the default cache, and either may return null.
 */
interface MoonCache {
    /** get normal cache type  */
    fun getCache(cacheKey: String? = null): DiskCache<CacheModel, String>?

    /** get file cache type  */
    fun getFileCache(cacheDir: File? = null): DiskCache<CacheModel, File>?
}
