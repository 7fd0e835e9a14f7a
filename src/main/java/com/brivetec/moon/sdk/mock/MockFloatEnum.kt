package com.brivetec.moon.sdk.mock

/**
 * 描述：Float枚举型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockFloatEnum constructor(val enum: FloatArray)
