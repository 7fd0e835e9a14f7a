package com.brivetec.moon.sdk.db.annotation

/**
 * 表：[name]为空时用类名；[onCreated]为建表后执行的SQL；
 * [propertyWithAnnotation]时只有带[Column]的属性建列
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Table(
    val name: String = "",
    val onCreated: String = "",
    val propertyWithAnnotation: Boolean = false
)
