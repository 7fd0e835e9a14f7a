package com.brivetec.moon.sdk.util

import java.util.concurrent.atomic.AtomicReference

/**
 * compareAndSet is atomic, so among concurrent callers exactly one gets true.
 */
object AtomicHelper {

    /**
     * Stores [value] only while [ref] is still empty; returns whether this call stored it.
     */
    fun <T> setOnce(ref: AtomicReference<T>, value: T): Boolean = ref.compareAndSet(null, value)
}
