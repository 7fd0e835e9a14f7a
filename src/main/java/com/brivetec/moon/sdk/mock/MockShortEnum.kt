package com.brivetec.moon.sdk.mock

/**
 * 描述：Short枚举型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockShortEnum constructor(val enum: ShortArray)
