package com.brivetec.moon.sdk.db.table

import com.brivetec.moon.sdk.db.IDB
import com.brivetec.moon.sdk.db.annotation.Table
import com.brivetec.moon.sdk.db.utils.exist
import com.brivetec.moon.sdk.db.utils.findColumnMap
import kotlin.reflect.KClass
import kotlin.reflect.full.findAnnotation

/**
 * The table of an entity class: name and hook SQL from [Table], columns from its properties.
 */
class TableModel<T>(val db: IDB, private val tableClz: KClass<*>) {

    private val annotation = tableClz.findAnnotation<Table>()

    val name: String = annotation?.name?.takeIf { it.isNotEmpty() } ?: tableClz.java.simpleName

    val onCreated: String? = annotation?.onCreated

    val columnMap: LinkedHashMap<String, ColumnModel> = tableClz.findColumnMap(annotation?.propertyWithAnnotation ?: false)

    /**
     * The first id column in column order; null when none is marked, which TableSelector passes on
     * as an empty id name.
     */
    val id: ColumnModel? = columnMap.values.firstOrNull { it.isId }

    /**
     * True once the table is known to exist, so later checks skip the query.
     */
    @Volatile
    var isCheckedDatabase = false

    fun exist(): Boolean {
        // A false answer is not kept, so a missing table is queried again on every call until it
        // exists.
        if (!isCheckedDatabase) isCheckedDatabase = db.exist(name)
        return isCheckedDatabase
    }

    /**
     * Needs a constructor callable without arguments (a Kotlin class whose parameters all have
     * defaults has one).
     */
    @Suppress("UNCHECKED_CAST")
    fun createEntity(): T = tableClz.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance() as T
}
