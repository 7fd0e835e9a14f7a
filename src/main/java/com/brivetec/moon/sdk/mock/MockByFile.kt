package com.brivetec.moon.sdk.mock

/**
 * 描述：类型的Mock文件标记注解
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class MockByFile constructor(val filePath: String, val isAssets: Boolean = true)
