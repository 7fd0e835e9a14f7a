/*
 * Holds one row as column-name-to-string pairs and converts the stored text only when it is read.
 * The numeric and date getters return null for a missing column and throw NumberFormatException
 * for text that does not parse; dates are read as epoch milliseconds.
 */
package com.brivetec.moon.sdk.db.table

import java.util.Date
import java.util.HashMap

class DbModel {

    val dataMap = HashMap<String, String>()

    fun add(columnName: String, valueStr: String) {
        dataMap[columnName] = valueStr
    }

    fun getString(columnName: String): String? {
        return dataMap[columnName]
    }

    fun getBoolean(columnName: String): Boolean {
        val value = dataMap[columnName]
        return if (value == null || value.isNullOrEmpty()) {
            false
        } else {
            // A one-character value is true only when it is "1", so "0" or "t" give false. Longer
            // text goes to parseBoolean, which is true only for "true" in any letter case.
            if (value.length == 1)
                "1" == value
            else java.lang.Boolean.parseBoolean(value)
        }
    }

    fun getDouble(columnName: String): Double? {
        return dataMap[columnName]?.toDouble()
    }

    fun getFloat(columnName: String): Float? {
        return dataMap[columnName]?.toFloat()
    }

    fun getInt(columnName: String): Int? {
        return dataMap[columnName]?.toInt()
    }

    fun getLong(columnName: String): Long? {
        return dataMap[columnName]?.toLong()
    }

    fun getDate(columnName: String): Date? {
        return dataMap[columnName]?.toLong()?.let {
            Date(it)
        }
    }

    fun getSqlDate(columnName: String): java.sql.Date? {
        return dataMap[columnName]?.toLong()?.let {
            java.sql.Date(it)
        }
    }
}
