package com.brivetec.moon.sdk.cache.lru

import com.brivetec.moon.sdk.cache.CacheModel
import com.brivetec.moon.sdk.cache.DiskCache
import com.brivetec.moon.sdk.cache.MoonCache
import java.io.File

/**
 * [MoonCache] under [rootDir]: one directory per cache key, the default cache in "default" and
 * the default file cache in "files".
 */
class LruMoonCache(private val rootDir: File) : MoonCache {

    private val caches = HashMap<String, DiskCache<CacheModel, String>>()

    private val fileCaches = HashMap<File, DiskCache<CacheModel, File>>()

    @Synchronized
    override fun getCache(cacheKey: String?): DiskCache<CacheModel, String> =
        caches.getOrPut(cacheKey ?: "default") {
            // A null key and "default" share one cache.
            LruDiskCache(File(rootDir, cacheKey ?: "default"), { value, file -> file.writeText(value) }, { it.readText() })
        }

    /**
     * A file put into it is copied in; the value read back is the cached copy.
     */
    @Synchronized
    override fun getFileCache(cacheDir: File?): DiskCache<CacheModel, File> =
        fileCaches.getOrPut(cacheDir ?: File(rootDir, "files")) {
            // Keyed by directory, so each directory gets one cache object.
            LruDiskCache(cacheDir ?: File(rootDir, "files"), { value, file -> value.copyTo(file, true) }, { it })
        }
}
