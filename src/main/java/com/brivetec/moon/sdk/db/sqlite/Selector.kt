/*
 * Selector collects the parts of a query through chained calls that return the same instance:
 * selected columns, a WHERE builder, a GROUP BY, ORDER BY entries, and a limit and offset.
 * toString assembles them into one SELECT statement. findAll and findFirst run that statement
 * through db.query and map rows with the converter. count builds its own COUNT query from the
 * WHERE part only. Every read first checks that the table exists and returns an empty result if it
 * does not, and each cursor is closed in a finally block.
 */
package com.brivetec.moon.sdk.db.sqlite

import android.database.Cursor
import com.brivetec.moon.sdk.db.IDB
import com.brivetec.moon.sdk.db.IGroupBy
import com.brivetec.moon.sdk.db.IWhere
import com.brivetec.moon.sdk.db.utils.closeQuietly
import com.brivetec.moon.sdk.db.utils.exist
import com.brivetec.sdk.db.sql.ISelector

class Selector<T>(
        val db: IDB, override val table: String,
        val idName: String, val exist: (() -> Boolean)? = null) : ISelector<T> {
    /**
     * Zero or less leaves out the LIMIT clause, and offset is written only together with a limit.
     */
    override var limit: Int = 0
    override var offset: Int = 0
    override fun count(columnName: String?): Long {
        if (!tableExists()) return 0L
        val column = columnName ?: idName
        // Grouping, ordering and limit are ignored here. With a null columnName the id column is
        // counted, so only rows where that column is not null are counted.
        val counter = "SELECT COUNT($column) as count from '$table' ${where?.let { "WHERE ${it.build()}" } ?: ""}"
        SqlInfoBuilder.log(counter)
        val cursor = db.query(counter)
        try {
            if (cursor.moveToNext()) {
                return cursor.getLong(0)
            } else {
                return 0L
            }
        } finally {
            closeQuietly(cursor)
        }
    }

    override fun findAll(converter: (Cursor.() -> T)?): List<T> {
        val r = mutableListOf<T>()
        if (!tableExists()) return r
        val cursor = db.query(toString())
        try {
            while (cursor.moveToNext()) {
                // The converter must be non-null whenever the query returns a row. It runs with
                // the cursor as receiver, positioned on the current row.
                val a = converter!!(cursor)
                r += a
            }
        } finally {
            closeQuietly(cursor)
        }
        return r
    }

    override fun findFirst(converter: (Cursor.() -> T)?): T? {
        if (!tableExists()) return null
        val cursor = db.query(toString())
        try {
            if (cursor.moveToNext()) {
                val a = converter!!(cursor)
                return a
            } else {
                return null
            }
        } finally {
            closeQuietly(cursor)
        }
    }

    private var groupBy: GroupBy? = null
    private var where: WhereBuilder? = null
    private var orderBys: MutableList<OrderBy>? = null
    private var columns: List<String>? = null

    /**
     * Replaces any earlier grouping, and init runs on the new GroupBy, for example to set a having
     * condition.
     */
    override fun groupBy(columns: Array<String>, init: IGroupBy.() -> Unit): ISelector<T> {
        groupBy = GroupBy(columns.toList()).apply(init)
        return this
    }

    /**
     * Entries accumulate in call order; the list is created on first use.
     */
    override fun orderBy(orderBy: OrderBy): ISelector<T> {
        if (orderBys == null) {
            orderBys = mutableListOf()
        }
        orderBys?.add(orderBy)
        return this
    }

    fun tableExists(): Boolean {
        // A supplied exist lambda takes precedence over db.exist(table).
        exist?.let { return it() } ?: return db.exist(table)
    }

    override fun select(columns: List<String>): ISelector<T> {
        this.columns = columns
        return this
    }

    /**
     * Example: columns ["a","b"], table t, limit 10 gives "SELECT a,b FROM 't' LIMIT 10 OFFSET 0
     * ". Selected columns are written as given, unquoted, while the table name is single-quoted.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.apply {
            append("SELECT ")
            if (!columns.isNullOrEmpty()) {
                columns?.forEach {
                    append(it).append(",")
                }
                deleteCharAt(length - 1)
                append(" ")
            } else {
                append("* ")
            }
            append("FROM '").append(table).append("' ")
            // Lazy, so where.toString is only evaluated after the null check on where succeeds.
            val whereStr by lazy {
                where.toString()
            }
            if (where != null && whereStr.isNotEmpty()) {
                append("WHERE ").append(whereStr).append(" ")
            }
            groupBy?.let {
                append(it.toString()).append(" ")
            }
            if (orderBys != null && orderBys?.isNotEmpty() == true) {
                append(" ORDER BY ")
                orderBys?.forEach {
                    append(it.toString()).append(", ")
                }
                // These two deletions strip the trailing ", " after the last ORDER BY entry.
                deleteCharAt(length - 1)
                deleteCharAt(length - 1)
                append(" ")
            }
            if (limit > 0) {
                append("LIMIT ").append(limit).append(" OFFSET ").append(offset).append(" ")
            }
        }
        val r = builder.toString()
        SqlInfoBuilder.log(r)
        return r
    }

    /**
     * A null init leaves the selector unchanged. Repeated calls apply to the same WhereBuilder, so
     * conditions from each call are combined.
     */
    override fun where(init: (IWhere.() -> Unit)?): ISelector<T> {
        init ?: return this
        if (where == null) {
            where = WhereBuilder()
        }
        where!!.also(init)
        return this
    }
}
