/*
 * Builds a GROUP BY fragment with a leading space from a column list, plus an optional HAVING
 * condition collected through a WhereBuilder. The fragment is rebuilt on each call to build or
 * toString.
 */
package com.brivetec.moon.sdk.db.sqlite

import com.brivetec.moon.sdk.db.IGroupBy
import com.brivetec.moon.sdk.db.IWhere

class GroupBy(private val columns: List<String>) : IGroupBy {

    private var where: IWhere? = null
    override fun build(): String = this.toString()

    /**
     * Each call replaces the earlier HAVING builder rather than adding to it.
     */
    override fun having(init: IWhere.() -> Unit) {
        where = WhereBuilder().apply(init)
    }

    override fun toString(): String {
        // With no columns the whole clause is dropped, including any HAVING condition.
        if (columns.isEmpty()) return ""
        val b = StringBuilder(" GROUP BY ")
        // Each column is quoted, and an empty name becomes NULL, e.g. ["a",""] gives " GROUP BY
        // "a","NULL"".
        columns.map { if (it.isEmpty()) "NULL" else it }.forEach {
            b.append("\"").append(it).append("\",")
        }
        // Removes the comma left after the last quoted column.
        b.deleteCharAt(b.length - 1)
        where?.build()?.takeIf { it.isNotEmpty() }?.run {
            b.append(" HAVING ").append(this)
        }
        return b.toString()
    }
}
