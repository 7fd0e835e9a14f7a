package com.brivetec.moon.sdk.cache.lru.model

import com.brivetec.moon.sdk.cache.CacheModel

/** 缓存体数据格式
 *
 */
data class DefCacheModel(override var cacheBody: String?) : CacheModel
