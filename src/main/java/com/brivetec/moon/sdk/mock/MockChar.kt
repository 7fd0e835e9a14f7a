package com.brivetec.moon.sdk.mock

/**
 * 描述：Char类型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockChar constructor(val value: Char)
