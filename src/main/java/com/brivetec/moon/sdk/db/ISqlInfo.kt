/*
 * Holds SQL text plus bind arguments, and either compiles them into a SQLiteStatement for a given
 * database or exposes them as plain arrays.
 */
package com.brivetec.moon.sdk.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement

interface ISqlInfo {
    fun buildStatement(database: SQLiteDatabase): SQLiteStatement
    fun addBindArgs(args: Collection<Pair<String, Any?>>)
    fun addBindArgs(pair: Pair<String, Any?>)
    fun getBindArgsAsStrArray(): Array<String?>

    fun getBindArgs(): Array<Any?>

    val sql: String

}
