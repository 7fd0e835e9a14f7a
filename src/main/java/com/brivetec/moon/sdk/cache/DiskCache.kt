/*
 * Defines a key-based disk cache that stores models or raw values of the second type parameter,
 * with removal and global limits.
 */
package com.brivetec.moon.sdk.cache

interface DiskCache<ValueType : CacheModel, CacheType> {

    fun put(key: String, cacheModel: CacheModel)
    fun get(key: String): ValueType?
    fun getValue(key: String): CacheType?
    fun put(key: String, value: CacheType)
    fun clear(): Boolean
    fun clearAll(): Boolean
    fun remove(key: String?): Boolean
    fun configGlobal(config: Config?)

    /**
     * Holds limits on entry count and file size.
     */
    interface Config {
        var cacheMaxCount: Int
        var cacheMaxFileSize: Long
    }
}
