package com.brivetec.moon.sdk.mock

/**
 * 描述：Float范围型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockFloatRange constructor(val min: Float, val max: Float)
