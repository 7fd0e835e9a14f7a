/*
 * Builds and caches table metadata found by reflection and answers schema queries. collectColumns
 * walks a class and then its superclass chain to fill the column map that findColumnMap returns.
 * getTable creates one TableModel per class inside the database's shared tableMap. exist asks
 * sqlite_master whether a table exists, and select builds a configured TableSelector.
 */
@file:JvmName("TableUtils")

package com.brivetec.moon.sdk.db.utils

import com.brivetec.moon.sdk.db.AbsDB
import com.brivetec.moon.sdk.db.IDB
import com.brivetec.moon.sdk.db.annotation.Column
import com.brivetec.moon.sdk.db.converter.ColumnConverterFactory
import com.brivetec.moon.sdk.db.sqlite.TableSelector
import com.brivetec.moon.sdk.db.table.ColumnModel
import com.brivetec.moon.sdk.db.table.TableModel
import com.brivetec.moon.sdk.exception.DbException
import com.brivetec.sdk.db.sql.ISelector
import java.lang.reflect.Modifier
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.reflect.KClass
import kotlin.reflect.full.superclasses
import kotlin.reflect.full.declaredMemberProperties

/**
 * Collects the column models of the given class's fields, then recurses into its first superclass.
 */
fun collectColumns(KC: KClass<*>, columns: HashMap<String, ColumnModel>, propertyWithAnnotation: Boolean) {
    // The walk stops at Any, so Any's own members are never turned into columns.
    if (Any::class == KC) {
        return
    }
    try {
        val fields = KC.java.declaredFields
        for (field in fields) {
            val modifiers = field.modifiers
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)) {
                continue
            }
            val classType = field.type
            if (ColumnConverterFactory.isSupportColumnConverter(classType)) {
                // first throws if no Kotlin property has the field's name. The catch below prints
                // that error, which ends collection for this class and all its superclasses.
                val kProperty = KC.declaredMemberProperties.first { it.name == field.name }
                val annotation = kProperty.annotations.filterIsInstance<Column>().firstOrNull()
                // With propertyWithAnnotation set, only annotated fields are kept, and ignore =
                // true drops a field in every case.
                if (annotation == null && propertyWithAnnotation) {
                    continue
                }
                if (annotation != null && annotation.ignore) {
                    continue
                }
                val column = ColumnModel(KC.java, field, annotation)
                // Subclasses are scanned first, so a subclass column wins over a superclass column
                // with the same name.
                if (!columns.containsKey(column.name)) {
                    columns[column.name] = column
                }
            }
        }

        // superclasses also lists interfaces, so only the direct superclass that is not an
        // interface is taken as the one to recurse into.
        val superClasses = KC.superclasses.filter { !it.java.isInterface }
        if (superClasses.isEmpty()) return
        collectColumns(superClasses.first(), columns, propertyWithAnnotation)
    } catch (e: Throwable) {
        // Other errors are printed and swallowed, which leaves columns only partly filled.
        if (e is DbException) throw e
        e.printStackTrace()
    }


}

fun IDB.exist(name: String): Boolean {
    val cursor = this.query(""
            + "SELECT COUNT(*) AS c FROM sqlite_master"
            + " WHERE type='table' AND name='" + name.replace("'", "''") + "'")
    try {
        // COUNT(*) always yields one row. Any read error is wrapped in DbException, and the cursor
        // is closed in every case.
        if (cursor.moveToNext()) {
            val count = cursor.getInt(0)
            return count > 0
        }
    } catch (e: Throwable) {
        throw DbException(ex = e)
    } finally {
        closeQuietly(cursor)
    }
    return false
}

internal fun KClass<*>.findColumnMap(propertyWithAnnotation: Boolean): LinkedHashMap<String, ColumnModel> {
    val columnMap = LinkedHashMap<String, ColumnModel>()
    collectColumns(this, columnMap, propertyWithAnnotation)
    return columnMap
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> IDB.getTable(tableClz: KClass<T>): TableModel<T> {
    // The lock makes sure two threads never build two TableModels for one class. The cast requires
    // this database to be an AbsDB.
    return synchronized((this as AbsDB).tableMap) {
        var table: TableModel<T>? = this.tableMap[tableClz] as TableModel<T>?
        if (table == null) {
            table = TableModel(this, tableClz)
            this.tableMap[tableClz] = table
        }
        table!!
    }
}

fun <T> select(tableModel: TableModel<T>, init: (TableSelector<T>.() -> Unit)?): ISelector<T> {
    val selector = TableSelector(tableModel)
    // A null init returns an unconfigured selector.
    init?.invoke(selector)
    return selector
}
