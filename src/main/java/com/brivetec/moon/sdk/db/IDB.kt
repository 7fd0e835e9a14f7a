package com.brivetec.moon.sdk.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import kotlin.reflect.KClass

/**
 * 数据库：执行SQL，表结构维护；实体的增删改查由[table]完成
 */
interface IDB {
    val database: SQLiteDatabase

    val dbConfig: Config

    fun table(): ITable

    /**
     * Runs a statement with bind arguments and returns nothing.
     */
    fun execute(sqlInfo: ISqlInfo)

    fun execute(sql: String)

    /**
     * Returns the number of rows changed.
     */
    fun executeUpdateDelete(sqlInfo: ISqlInfo): Int

    /**
     * The caller closes the returned cursor.
     */
    fun query(sql: String): Cursor

    fun addColumn(tableKClz: KClass<*>, column: String)

    fun dropTable(tableKClz: KClass<*>)

    fun dropDB()

    /**
     * One database file per [dbName] in the app's database directory.
     */
    class Config(
        var dbName: String = "moon.db",
        var allowTransaction: Boolean = true,
        var tableCreateListener: TableCreateListener? = null
    )

    interface TableCreateListener {
        fun onTableCreated(db: IDB, tableName: String)
    }
}
