package com.brivetec.moon.sdk.mock

/**
 * 描述：Double范围型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockDoubleRange constructor(val min: Double, val max: Double)
