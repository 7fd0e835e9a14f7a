/*
 * Declares table-level operations keyed by a Kotlin class: lookup by id, filtered lists or a first
 * match through an IWhere lambda, a selector builder, saving an entity, updating with key-value
 * pairs, and deleting by condition or by single and listed entities. Most of these declare
 * DbException, and each implementation exposes the IDB it works on.
 */
package com.brivetec.moon.sdk.db

import com.brivetec.moon.sdk.exception.DbException
import com.brivetec.sdk.db.sql.ISelector
import kotlin.reflect.KClass

interface ITable {
    val db: IDB
    //去数据库查询
    @Throws(DbException::class)
    operator fun <T : Any> get(id: Any, tableClz: KClass<T>): T?
    //去数据库查询
    @Throws(DbException::class)
    operator fun <T : Any> get(tableClz: KClass<T>, where: (IWhere.() -> Unit)? = null): List<T>?
    //去数据库查询
    @Throws(DbException::class)
    fun <T : Any> getFirst(tableClz: KClass<T>, where: (IWhere.() -> Unit)? = null): T?
    //查询，并组装结果
    fun <T : Any> selector(tableClz: KClass<T>, init_: (ISelector<T>.() -> Unit)? = null): ISelector<T>
    //保存
    @Throws(DbException::class)
    fun save(entity: Any)
    //更新
    @Throws(DbException::class)
    fun update(tableClz: KClass<*>, keyValue: Array<out Pair<String, Any?>>, where: (IWhere.() -> Unit)? = null): Int
    //删除
    @Throws(DbException::class)
    fun delete(tableClz: KClass<*>, where: (IWhere.() -> Unit)? = null): Int
    //删除
    @Throws(DbException::class)
    fun <T : Any?> delete(entity: T?)
    //删除
    @Throws(DbException::class)
    fun <T : Any?> delete(entity: List<T>?)
}
