package com.brivetec.moon.sdk.db.sqlite

/**
 * SQLite storage classes; the name is what a column definition writes.
 */
enum class ColumnDbType {
    /**
     * Boolean, Char and Date fields also use INTEGER.
     */
    INTEGER, REAL, TEXT, BLOB
}
