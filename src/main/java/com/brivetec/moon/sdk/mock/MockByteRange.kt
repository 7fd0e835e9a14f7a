package com.brivetec.moon.sdk.mock

/**
 * 描述：Byte范围型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockByteRange constructor(val min: Byte, val max: Byte = Byte.MAX_VALUE)
