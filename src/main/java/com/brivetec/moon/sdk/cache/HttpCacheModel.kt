/*
 * Adds HTTP validation metadata to a cache model: last-modified time, ETag and expiry.
 */
package com.brivetec.moon.sdk.cache

interface HttpCacheModel : CacheModel {
    var lastModify: Long
    var eTag: String?
    var expires: Long
}
