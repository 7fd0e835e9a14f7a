package com.brivetec.sdk.db.sql

import android.database.Cursor
import com.brivetec.moon.sdk.db.IGroupBy
import com.brivetec.moon.sdk.db.IWhere
import com.brivetec.moon.sdk.db.sqlite.OrderBy

/**
 * 查询：条件、分组、排序、分页，结果由converter从游标组装
 */
interface ISelector<T> {
    val table: String

    /**
     * 0 means no limit; offset applies only with a limit.
     */
    var limit: Int

    var offset: Int

    /**
     * Builder steps return the selector so they chain before count, findAll or findFirst.
     */
    fun select(columns: List<String>): ISelector<T>

    fun where(init: (IWhere.() -> Unit)?): ISelector<T>

    fun groupBy(columns: Array<String>, init: IGroupBy.() -> Unit): ISelector<T>

    fun orderBy(orderBy: OrderBy): ISelector<T>

    fun count(columnName: String? = null): Long

    fun findAll(converter: (Cursor.() -> T)? = null): List<T>

    /**
     * Nullable result, so callers must handle the case of no row.
     */
    fun findFirst(converter: (Cursor.() -> T)? = null): T?
}
