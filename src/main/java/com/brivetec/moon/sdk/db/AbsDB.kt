/*
 * Implements IDB's table drops and column addition through its own execute and query calls.
 * tableMap caches table models per class under its own lock; each drop marks the affected models
 * as unchecked and evicts them.
 */
package com.brivetec.moon.sdk.db

import com.brivetec.moon.sdk.db.table.TableModel
import com.brivetec.moon.sdk.db.utils.closeQuietly
import com.brivetec.moon.sdk.db.utils.getTable
import com.brivetec.moon.sdk.exception.DbException
import java.util.HashMap
import kotlin.reflect.KClass

abstract class AbsDB : IDB {

    internal val tableMap = HashMap<KClass<*>, TableModel<*>>()

    override fun addColumn(tableKClz: KClass<*>, column: String) {
        val table = getTable(tableKClz)
        val columnModel = table.columnMap[column]
        // Does nothing when the class has no column of that name.
        columnModel?.let {
            execute("ALTER TABLE '${table.name}' ADD COLUMN '${columnModel.name}' ${columnModel.columnConverter.columnType} ${columnModel.property}")
        }
    }

    override fun dropDB() {
        // Lists every table except SQLite's sqlite_sequence bookkeeping table.
        var cursor = query("SELECT name FROM sqlite_master WHERE type='table' AND name<>'sqlite_sequence'")
        try {
            while (cursor.moveToNext()) {
                // A failing DROP is only printed, so the remaining tables still get dropped.
                try {
                    execute("DROP TABLE ${cursor.getString(0)}")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            synchronized(tableMap) {
                for (model in tableMap.values) {
                    model.isCheckedDatabase = false
                }
                tableMap.clear()
            }
        } catch (e: Throwable) {
            throw DbException(cause = e)
        } finally {
            closeQuietly(cursor)
        }
    }

    override fun dropTable(tableKClz: KClass<*>) {
        val table = getTable(tableKClz)
        // Returns early when the table is absent, leaving the cache untouched.
        if (!table.exist()) {
            return
        }
        execute("DROP TABLE '${table.name}'")
        table.isCheckedDatabase = false
        synchronized(tableMap) {
            tableMap.remove(tableKClz)
        }
    }
}
