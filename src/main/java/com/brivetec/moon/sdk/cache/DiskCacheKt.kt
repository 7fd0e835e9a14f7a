/*
 * Defines default disk cache limits as top-level constants.
 */
@file:JvmName("DiskCacheKt")

package com.brivetec.moon.sdk.cache

const val MAX_COUNT = 5000

/**
 * 100 * 1024 * 1024 = 104,857,600 bytes; the L suffix keeps it a Long.
 */
const val MAX_FILE_SIZE = 100 * 1024 * 1024L
