/*
 * Declares a cacheable value whose stored content is a nullable string body.
 */
package com.brivetec.moon.sdk.cache

interface CacheModel {
    var cacheBody: String?
}
