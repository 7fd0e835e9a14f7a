package com.brivetec.moon.sdk.db.sqlite

import android.database.Cursor
import com.brivetec.moon.sdk.db.IGroupBy
import com.brivetec.moon.sdk.db.IWhere
import com.brivetec.moon.sdk.db.table.TableModel
import com.brivetec.moon.sdk.db.utils.getEntity
import com.brivetec.sdk.db.sql.ISelector

/**
 * A [Selector] on an entity table: rows come back as entities unless a converter is given.
 */
class TableSelector<T>(
    private val tableModel: TableModel<T>,
    private val selector: Selector<T> = Selector(tableModel.db, tableModel.name, tableModel.id?.name ?: "") { tableModel.exist() }
) : ISelector<T> by selector {

    // Without a converter each row becomes an entity through the table model's getEntity.
    override fun findAll(converter: (Cursor.() -> T)?): List<T> =
        selector.findAll(converter ?: { tableModel.getEntity(this) })

    override fun findFirst(converter: (Cursor.() -> T)?): T? =
        selector.findFirst(converter ?: { tableModel.getEntity(this) })

    // Builder calls return this wrapper, not the inner selector, so a chained findAll or findFirst
    // still defaults to entities.
    override fun select(columns: List<String>): ISelector<T> = apply { selector.select(columns) }

    override fun where(init: (IWhere.() -> Unit)?): ISelector<T> = apply { selector.where(init) }

    override fun groupBy(columns: Array<String>, init: IGroupBy.() -> Unit): ISelector<T> =
        apply { selector.groupBy(columns, init) }

    override fun orderBy(orderBy: OrderBy): ISelector<T> = apply { selector.orderBy(orderBy) }

    override fun toString(): String = selector.toString()
}
