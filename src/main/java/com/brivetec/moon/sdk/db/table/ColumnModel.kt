package com.brivetec.moon.sdk.db.table

import android.database.Cursor
import com.brivetec.moon.sdk.db.annotation.Column
import com.brivetec.moon.sdk.db.converter.ColumnConverter
import com.brivetec.moon.sdk.db.converter.ColumnConverterFactory
import com.brivetec.moon.sdk.exception.DbException
import java.lang.reflect.Field

/**
 * One column of an entity table, backed by the entity's field.
 */
class ColumnModel(entityType: Class<*>, private val field: Field, annotation: Column?) {

    /**
     * An empty annotation name falls back to the field name, as does a field with no annotation.
     */
    val name: String = annotation?.name?.takeIf { it.isNotEmpty() } ?: field.name

    val property: String = annotation?.property ?: ""

    val isId: Boolean = annotation?.isId ?: false

    /**
     * autoGen counts only on the id column.
     */
    val isAutoId: Boolean = isId && annotation?.autoGen == true

    val columnConverter: ColumnConverter = ColumnConverterFactory.getColumnConverter(field.type)

    init {
        // Compared as boxed classes, so a primitive int field and an Integer field both pass.
        if (isAutoId && field.type.kotlin.javaObjectType != Int::class.javaObjectType
            && field.type.kotlin.javaObjectType != Long::class.javaObjectType) {
            throw DbException("数据库：${entityType.name}.${field.name} 自增主键只能是Int或Long")
        }
        field.isAccessible = true
    }

    fun getColumnValue(entity: Any): Any? = field.get(entity)

    fun setAutoIdValue(entity: Any, value: Long) {
        // The generated id comes as a Long; an Int field gets it narrowed with toInt, so a value
        // above Int.MAX_VALUE wraps.
        field.set(entity, if (field.type.kotlin.javaObjectType == Int::class.javaObjectType) value.toInt() else value)
    }

    /**
     * A NULL cell leaves the field as the entity's constructor set it.
     */
    fun setValueFromCursor(entity: Any, cursor: Cursor, index: Int) {
        columnConverter.getFieldValue(cursor, index)?.let { field.set(entity, it) }
    }
}
