package com.brivetec.moon.sdk.mock

/**
 * 描述：Long范围型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockLongRange constructor(val min: Long, val max: Long = Long.MAX_VALUE)
