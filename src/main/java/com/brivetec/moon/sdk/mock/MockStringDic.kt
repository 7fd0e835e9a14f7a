package com.brivetec.moon.sdk.mock

/**
 * 描述：自定义词库项的Mock标记注解
 */
@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockStringDic constructor(val dictionary: String)
