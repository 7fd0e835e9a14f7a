package com.brivetec.moon.sdk.db.converter

import android.database.Cursor
import com.brivetec.moon.sdk.db.sqlite.ColumnDbType
import com.brivetec.moon.sdk.exception.DbException
import java.util.Date
import kotlin.reflect.KClass

/**
 * Converters of the supported field types, primitive and boxed alike.
 */
object ColumnConverterFactory {

    private class Converter(
        override val columnType: ColumnDbType,
        private val read: Cursor.(Int) -> Any?,
        private val toDb: (Any) -> Any = { it }
    ) : ColumnConverter {
        // An SQL NULL gives null before the type read, which would give 0.
        override fun getFieldValue(cursor: Cursor, index: Int): Any? =
            if (cursor.isNull(index)) null else cursor.read(index)

        override fun fieldValue2DbValue(fieldValue: Any): Any = toDb(fieldValue)
    }

    private val converters = HashMap<Class<*>, ColumnConverter>().apply {
        fun add(type: KClass<*>, converter: ColumnConverter) {
            // Registers the boxed class and, where there is one, the primitive, so Int and int
            // find the same converter.
            put(type.javaObjectType, converter)
            type.javaPrimitiveType?.let { put(it, converter) }
        }
        // Stored as 1 or 0; only 1 reads back as true.
        add(Boolean::class, Converter(ColumnDbType.INTEGER, { getInt(it) == 1 }, { if (it as Boolean) 1 else 0 }))
        // Read as an int and truncated to a byte.
        add(Byte::class, Converter(ColumnDbType.INTEGER, { getInt(it).toByte() }))
        add(Short::class, Converter(ColumnDbType.INTEGER, { getShort(it) }))
        add(Int::class, Converter(ColumnDbType.INTEGER, { getInt(it) }))
        add(Long::class, Converter(ColumnDbType.INTEGER, { getLong(it) }))
        // Stored as the character code.
        add(Char::class, Converter(ColumnDbType.INTEGER, { getInt(it).toChar() }, { (it as Char).code }))
        add(Float::class, Converter(ColumnDbType.REAL, { getFloat(it) }))
        add(Double::class, Converter(ColumnDbType.REAL, { getDouble(it) }))
        add(String::class, Converter(ColumnDbType.TEXT, { getString(it) }))
        add(ByteArray::class, Converter(ColumnDbType.BLOB, { getBlob(it) }))
        // Stored as epoch milliseconds.
        add(Date::class, Converter(ColumnDbType.INTEGER, { Date(getLong(it)) }, { (it as Date).time }))
        // The java.util.Date cast also accepts java.sql.Date.
        add(java.sql.Date::class, Converter(ColumnDbType.INTEGER, { java.sql.Date(getLong(it)) }, { (it as Date).time }))
    }

    fun isSupportColumnConverter(type: Class<*>): Boolean = converters.containsKey(type)

    fun getColumnConverter(type: Class<*>): ColumnConverter =
        converters[type] ?: throw DbException("数据库：不支持的字段类型 ${type.name}")
}
