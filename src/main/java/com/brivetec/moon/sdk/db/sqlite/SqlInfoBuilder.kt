package com.brivetec.moon.sdk.db.sqlite

import com.brivetec.moon.sdk.db.ISqlInfo
import com.brivetec.moon.sdk.db.IWhere
import com.brivetec.moon.sdk.db.MoonDB
import com.brivetec.moon.sdk.db.table.ColumnModel
import com.brivetec.moon.sdk.db.table.TableModel
import com.brivetec.moon.sdk.exception.DbException
import com.brivetec.moon.sdk.log.LogUtil

/**
 * Builds the statements of the table operations; every value is a bind argument.
 */
object SqlInfoBuilder {

    fun log(sql: String) {
        // Writes only when MoonDB.logable is set.
        if (MoonDB.logable) LogUtil.d("MoonDB", sql)
    }

    fun buildCreateTableSqlInfo(table: TableModel<*>): ISqlInfo {
        val columns = table.columnMap.values.joinToString(", ") {
            val key = when {
                it.isAutoId -> " PRIMARY KEY AUTOINCREMENT"
                it.isId -> " PRIMARY KEY"
                else -> ""
            }
            "\"${it.name}\" ${it.columnConverter.columnType}$key ${it.property}".trim()
        }
        // An existing table is left as it is, so new columns are not added here.
        return SqlInfo("CREATE TABLE IF NOT EXISTS \"${table.name}\" ( $columns )")
    }

    /**
     * An auto-increment id is left to the database.
     */
    fun buildInsertSqlInfo(table: TableModel<*>, entity: Any): ISqlInfo =
        buildInto("INSERT", table, table.columnMap.values.filter { !it.isAutoId }, entity)

    /**
     * Every column, id included, is written; a row with the same key is replaced.
     */
    fun buildReplaceSqlInfo(table: TableModel<*>, entity: Any): ISqlInfo =
        buildInto("REPLACE", table, table.columnMap.values, entity)

    fun buildUpdateSqlInfo(table: TableModel<*>, entity: Any): ISqlInfo {
        val id = idOf(table)
        // Every non-id column is written, null values included.
        val values = table.columnMap.values.filter { !it.isId }.map { it.name to it.getColumnValue(entity) }
        return SqlInfo("UPDATE \"${table.name}\" SET ${setClause(values)} WHERE \"${id.name}\" = ?").apply {
            addBindArgs(values)
            // The id is bound last, matching the order of the placeholders.
            addBindArgs(id.name to idValueOf(id, entity))
        }
    }

    fun buildUpdateSqlInfoByWhere(table: TableModel<*>, where: WhereBuilder?, vararg keyValue: Pair<String, Any?>): ISqlInfo {
        val values = keyValue.toList()
        return SqlInfo("UPDATE \"${table.name}\" SET ${setClause(values)}${whereClause(where)}").apply {
            addBindArgs(values)
        }
    }

    fun buildDeleteSqlInfo(table: TableModel<*>, entity: Any): ISqlInfo {
        val id = idOf(table)
        return SqlInfo("DELETE FROM \"${table.name}\" WHERE \"${id.name}\" = ?").apply {
            addBindArgs(id.name to idValueOf(id, entity))
        }
    }

    /**
     * A null or blank where deletes every row.
     */
    fun buildDeleteSqlInfo(table: TableModel<*>, where: (IWhere.() -> Unit)?): ISqlInfo =
        SqlInfo("DELETE FROM \"${table.name}\"${whereClause(where?.let { WhereBuilder().apply(it) })}")

    private fun buildInto(verb: String, table: TableModel<*>, columns: Collection<ColumnModel>, entity: Any): ISqlInfo {
        val values = columns.map { it.name to it.getColumnValue(entity) }
        val names = values.joinToString(", ") { "\"${it.first}\"" }
        // One placeholder per column, bound in the same order as the names.
        return SqlInfo("$verb INTO \"${table.name}\" ($names) VALUES (${values.joinToString(", ") { "?" }})").apply {
            addBindArgs(values)
        }
    }

    private fun setClause(values: List<Pair<String, Any?>>) = values.joinToString(", ") { "\"${it.first}\" = ?" }

    private fun whereClause(where: IWhere?): String =
        where?.build()?.takeIf { it.isNotBlank() }?.let { " WHERE $it" } ?: ""

    private fun idOf(table: TableModel<*>): ColumnModel =
        table.id ?: throw DbException("数据库：${table.name}表没有主键")

    private fun idValueOf(id: ColumnModel, entity: Any): Any =
        id.getColumnValue(entity) ?: throw DbException("数据库：${entity::class.java.simpleName}的主键值为空")
}
