/*
 * Maps entity classes to SQLite tables and runs reads, saves, updates and deletes through the db
 * handle. Every write path opens a transaction, marks it successful only after the SQL finishes,
 * and ends it in a finally block, so a thrown error leaves it unmarked. Single-entity and list
 * writes go through applyToEntities, which creates a missing table first. Class-based reads,
 * updates and deletes skip the work, or assert, when the table does not exist.
 */
package com.brivetec.moon.sdk.db

import com.brivetec.moon.sdk.db.sqlite.SqlInfoBuilder
import com.brivetec.moon.sdk.db.sqlite.WhereBuilder
import com.brivetec.moon.sdk.db.table.ColumnModel
import com.brivetec.moon.sdk.db.table.TableModel
import com.brivetec.moon.sdk.db.utils.closeQuietly
import com.brivetec.moon.sdk.db.utils.getTable
import com.brivetec.moon.sdk.db.utils.select
import com.brivetec.moon.sdk.exception.DbException
import com.brivetec.moon.sdk.util.ParamChecker
import com.brivetec.sdk.db.sql.ISelector

import kotlin.reflect.KClass

internal class TableImpl(override val db: IDB) : ITable {


    /**
     * If the mapped table does not exist yet, this returns null and does not create it. Otherwise
     * it selects the row whose id column equals id, capped at one row. The table must declare an
     * id column.
     */
    override fun <T : Any> get(id: Any, tableClz: KClass<T>): T? {
        val table = db.getTable(tableClz)
        if (!table.exist()) return null
        return select(table) {
            where {
                and(table.id!!.name, "=", id)
            }
            limit = 1
        }.findFirst()
    }


    override fun <T> delete(entity: List<T>?) {
        applyToEntities(entity) { table, it, _ ->
            db.execute(SqlInfoBuilder.buildDeleteSqlInfo(table, it))
        }
    }

    override fun <T> delete(entity: T?) {
        applyToEntities(entity) { table, it, _ ->
            db.execute(SqlInfoBuilder.buildDeleteSqlInfo(table, it))
        }
    }


    /**
     * Saving a list runs every element inside one shared transaction.
     */
    override fun save(entity: Any) {
        applyToEntities(entity) { table, it, _ ->
            saveModel(table, it)
        }
    }


    /**
     * Returns 0 without touching the database when the table is missing; otherwise returns the
     * affected-row count. A null where block passes a null builder to SqlInfoBuilder.
     */
    override fun update(tableClz: KClass<*>, keyValue: Array<out Pair<String, Any?>>, where: (IWhere.() -> Unit)?): Int {
        val table = db.getTable(tableClz)
        if (!table.exist()) return 0
        return try {
            beginTransaction2()
            val whereBuilder = if (where == null) null else WhereBuilder().apply { where() }
            val result = db.executeUpdateDelete(SqlInfoBuilder.buildUpdateSqlInfoByWhere(table, whereBuilder, *keyValue)!!)
            markTransactionSuccessful()
            result
        } finally {
            endTransaction2()
        }
    }

    override fun delete(tableClz: KClass<*>, where: (IWhere.() -> Unit)?): Int {
        val table = db.getTable(tableClz)
        if (!table.exist()) return 0
        return try {
            beginTransaction2()
            val result = db.executeUpdateDelete(SqlInfoBuilder.buildDeleteSqlInfo(table, where))
            markTransactionSuccessful()
            result
        } finally {
            endTransaction2()
        }
    }

    /**
     * Unlike get and update, a missing table here fails the assertion instead of yielding an empty
     * result.
     */
    override fun <T : Any> selector(tableClz: KClass<T>, init_: (ISelector<T>.() -> Unit)?): ISelector<T> {
        val table = db.getTable(tableClz)
        ParamChecker.assertTrue(table.exist(), "数据库：${tableClz.simpleName}类映射的数据库表创建失败")
        return select(table, init_)
    }

    override fun <T : Any> getFirst(tableClz: KClass<T>, where: (IWhere.() -> Unit)?): T? {
        return selector(tableClz) { this.where(where) }.findFirst()
    }

    override fun <T : Any> get(tableClz: KClass<T>, where: (IWhere.() -> Unit)?): List<T> {
        return selector(tableClz) { this.where(where) }.findAll()
    }

    /**
     * The write is chosen by id kind and value. With no id, or an id that is not auto-increment,
     * it uses REPLACE. An auto id of 5 issues an UPDATE. An auto id that is null or 0 inserts a
     * new row and then copies the generated sequence back into the entity.
     */
    private fun saveModel(table: TableModel<*>, entity: Any) {
        when {
            table.id == null || !table.id.isAutoId -> {
                db.execute(SqlInfoBuilder.buildReplaceSqlInfo(table, entity)!!)
            }
            table.id.getColumnValue(entity) != null &&
                    (table.id.getColumnValue(entity) as Number).toLong() > 0 ->
                db.execute(SqlInfoBuilder.buildUpdateSqlInfo(table, entity)!!)
            else -> {
                insertModel(table, entity, table.id)
            }
        }
    }

    /**
     * A null entity is a no-op. For a list, the table is resolved from the first element's class
     * and reused for every element. The Boolean tells the callback whether it is processing a
     * list.
     */
    private fun applyToEntities(entity: Any?, function: (TableModel<*>, Any, Boolean) -> Unit) {
        if (entity == null) return
        try {
            beginTransaction2()
            when (entity) {
                is List<*> -> {
                    val table = db.getTable(entity[0]!!::class)
                    checkTableIfExist(table)
                    for (nextOk in entity) {
                        function.invoke(table, nextOk!!, true)
                    }
                }
                else -> {
                    val table = db.getTable(entity::class)
                    checkTableIfExist(table)
                    function.invoke(table, entity, false)
                }
            }
            markTransactionSuccessful()
        } finally {
            endTransaction2()
        }
    }

    /**
     * Returns true when sqlite_sequence has no row for the table. In that case the entity's id is
     * left unchanged.
     */
    private fun insertModel(table: TableModel<*>, entity: Any, id: ColumnModel): Boolean {
        db.execute(SqlInfoBuilder.buildInsertSqlInfo(table, entity)!!)
        val seq = getAutoIdSequence(table.name)
        return if (seq == -1L) true else {
            id.setAutoIdValue(entity, seq)
            false
        }
    }


    /**
     * This is a double-checked creation. The cheap unlocked check covers the common case. The
     * re-check inside the lock on the table model's class lets only one concurrent caller run
     * CREATE TABLE, the optional onCreated SQL, and the listener.
     */
    private fun checkTableIfExist(table: TableModel<*>) {
        if (table.exist()) return
        synchronized(table::class.java) {
            if (!table.exist()) {
                val sqlInfo = SqlInfoBuilder.buildCreateTableSqlInfo(table)
                db.execute(sqlInfo)
                val onCreated = table.onCreated
                if (!onCreated.isNullOrEmpty()) {
                    db.execute(onCreated)
                }
                table.isCheckedDatabase = true
                db.dbConfig.tableCreateListener?.onTableCreated(db, table.name)
            }
        }

    }

    /**
     * 返回指定表创建的自增序列值
     */
    private fun getAutoIdSequence(tableName: String): Long {
        // Single quotes are doubled so the table name stays inside the SQL string literal.
        // sqlite_sequence stores the last AUTOINCREMENT value for each table.
        val cursor = db.query("SELECT seq FROM sqlite_sequence WHERE name='${tableName.replace("'", "''")}' LIMIT 1")
        try {
            if (cursor.moveToNext()) {
                return cursor.getLong(0)
            }
        } catch (e: Throwable) {
            throw DbException(cause = e)
        } finally {
            closeQuietly(cursor)
        }
        // A table with no sequence row, for example before its first autoincrement insert, yields
        // -1.
        return -1
    }

    /**
     * 开启事务
     */
    private fun beginTransaction2() {
        // When allowTransaction is false, all three transaction helpers do nothing, and each
        // statement commits on its own.
        if (db.dbConfig.allowTransaction)
            db.database.beginTransaction()
    }

    /**
     * 标记事务执行成功
     */
    private fun markTransactionSuccessful() {
        if (db.dbConfig.allowTransaction)
            db.database.setTransactionSuccessful()
    }

    /**
     * 停止事务
     */
    private fun endTransaction2() {
        if (db.dbConfig.allowTransaction)
            db.database.endTransaction()
    }
}
