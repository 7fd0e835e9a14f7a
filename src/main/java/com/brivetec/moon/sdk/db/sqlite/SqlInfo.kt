/*
 * SqlInfo holds a SQL string and an ordered list of named bind values. buildStatement compiles the
 * SQL and binds each value by its position. The two array methods return the same values after
 * database conversion, as objects or as strings. The names in the pairs are stored but play no
 * part in binding.
 */
package com.brivetec.moon.sdk.db.sqlite

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import com.brivetec.moon.sdk.db.ISqlInfo
import com.brivetec.moon.sdk.db.converter.ColumnConverterFactory
import com.brivetec.moon.sdk.db.utils.ColumnUtils

class SqlInfo(sql :String = "") : ISqlInfo {

    override var sql: String = sql

    /**
     * List order decides placeholder order: the first pair binds to parameter 1.
     */
    private val bindArgs = mutableListOf<Pair<String, Any?>>()

    override fun addBindArgs(pair: Pair<String, Any?>){
        bindArgs.add(pair)
    }


    override fun buildStatement(database: SQLiteDatabase): SQLiteStatement {
        val statement = database.compileStatement(sql)
        if (bindArgs.isEmpty()) {
            return statement
        }

        // Indexes are shifted by one because SQLite parameters start at 1, so the second pair
        // binds to parameter 2. Each value is converted first, and a null result binds NULL.
        bindArgs.forEachIndexed { index, pair ->
            val value = ColumnUtils.convert2DbValueIfNeeded(pair.second)
            if (value == null) {
                statement.bindNull(index+1)
            } else {
                // The bind method follows the column type that the converter reports for the
                // value's runtime class. Any type other than these four leaves that parameter
                // unbound.
                when (ColumnConverterFactory.getColumnConverter(value.javaClass).columnType) {
                    ColumnDbType.INTEGER -> statement.bindLong(index+1, (value as Number).toLong())
                    ColumnDbType.REAL -> statement.bindDouble(index+1, (value as Number).toDouble())
                    ColumnDbType.BLOB -> statement.bindBlob(index+1, value as ByteArray)
                    ColumnDbType.TEXT -> statement.bindString(index+1, value.toString())
                    else -> {
                    }
                }
            }
        }
        return statement
    }

    override fun getBindArgs(): Array<Any?> {
        // Each value is converted the same way as in buildStatement. The string variant below
        // keeps null entries as null.
        return Array<Any?>(bindArgs.size, { ColumnUtils.convert2DbValueIfNeeded(bindArgs[it].second) })
    }

    override fun getBindArgsAsStrArray(): Array<String?> {
       return Array<String?>(bindArgs.size, { ColumnUtils.convert2DbValueIfNeeded(bindArgs[it].second)?.toString() })
    }

    override fun addBindArgs(args: Collection<Pair<String, Any?>>) {
        bindArgs.addAll(args)
    }
}
