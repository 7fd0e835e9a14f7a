package com.brivetec.moon.sdk.mock

/**
 * 描述：Long枚举型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockLongEnum constructor(val enum: LongArray)
