package com.brivetec.moon.sdk.mock

/**
 * 描述：Int范围型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockIntRange constructor(val min: Int, val max: Int = Int.MAX_VALUE)
