package com.brivetec.moon.sdk.db.converter

import android.database.Cursor
import com.brivetec.moon.sdk.db.sqlite.ColumnDbType

/**
 * Maps one field type to its column: reads the field value from a cursor, turns a field value
 * into the value stored.
 */
interface ColumnConverter {
    /**
     * The storage class written after the column name in CREATE TABLE.
     */
    val columnType: ColumnDbType

    /**
     * [index] is the cursor column position.
     */
    fun getFieldValue(cursor: Cursor, index: Int): Any?

    fun fieldValue2DbValue(fieldValue: Any): Any
}
