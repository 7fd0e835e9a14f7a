package com.brivetec.moon.sdk.db.annotation

/**
 * 列：[name]为空时用属性名；[property]为附加在列类型之后的约束，如 "NOT NULL"；
 * [isId]标记主键，Int/Long主键在[autoGen]时自增；[ignore]的属性不建列
 */
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Column(
    val name: String = "",
    val property: String = "",
    val isId: Boolean = false,
    val autoGen: Boolean = true,
    val ignore: Boolean = false
)
