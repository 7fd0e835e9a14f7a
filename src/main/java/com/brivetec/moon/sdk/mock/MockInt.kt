package com.brivetec.moon.sdk.mock

/**
 * 描述：Int类型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockInt constructor(val value: Int)
