/*
 * Reads the cursor's current row, so the caller must first move the cursor onto a row. getDbModel
 * copies each non-null cell as text. getEntity fills a new entity through the matching column
 * models. closeQuietly prints close errors instead of throwing them.
 */
@file:JvmName("CursorUtils")

package com.brivetec.moon.sdk.db.utils

import android.database.Cursor
import com.brivetec.moon.sdk.db.table.DbModel
import com.brivetec.moon.sdk.db.table.TableModel

fun closeQuietly(closeable: Cursor?) {
    if (closeable == null) return
    try {
        closeable.close()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

fun getDbModel(cursor: Cursor): DbModel {
    val dbModel = DbModel()
    val columnCount = cursor.columnCount
    for (i in 0 until columnCount) {
        val columnName = cursor.getColumnName(i)
        // A SQL NULL cell is not stored.
        val value: String? = cursor.getString(i)
        if (value != null) dbModel.add(columnName, value)
    }
    return dbModel
}

fun <T> TableModel<T>.getEntity(cursor: Cursor): T {
    val entity = this.createEntity()
    val columnMap = this.columnMap
    val columnCount = cursor.columnCount
    for (i in 0 until columnCount) {
        // A column with no entry in columnMap is skipped, so that entity field keeps the value
        // createEntity gave it.
        columnMap[cursor.getColumnName(i)]?.let {
            it.setValueFromCursor(entity as Any, cursor, i)
        }
    }
    return entity
}
