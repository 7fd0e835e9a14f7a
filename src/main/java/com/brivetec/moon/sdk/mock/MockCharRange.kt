package com.brivetec.moon.sdk.mock

/**
 * 描述：Char范围型的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockCharRange constructor(val min: Char, val max: Char = '\uDFFF')
