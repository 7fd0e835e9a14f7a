package com.brivetec.moon.sdk.mock

/**
 * 描述：Boolean类型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockBoolean(val value: Boolean)
