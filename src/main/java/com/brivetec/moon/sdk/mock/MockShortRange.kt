package com.brivetec.moon.sdk.mock

/**
 * 描述：Short范围型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockShortRange constructor(val min: Short, val max: Short = Short.MAX_VALUE)
