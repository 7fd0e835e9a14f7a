package com.brivetec.moon.sdk.util

/**
 * 集合判断工具
 */
object ArrayUtil {

    /**
     * Null counts as empty.
     */
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

    /**
     * True when [position] is a valid index of [list].
     */
    @JvmStatic
    fun largerSize(list: Collection<*>?, position: Int): Boolean = list != null && position >= 0 && list.size > position
}
