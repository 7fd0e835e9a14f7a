package com.brivetec.moon.sdk.mock

/**
 * 描述：Date类型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockDate constructor(val value: Long = 0L)
