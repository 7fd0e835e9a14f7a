package com.brivetec.moon.sdk.mock

/**
 * 描述：String枚举型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockStringEnum constructor(val enum: Array<String>)
