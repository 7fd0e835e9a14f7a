package com.brivetec.moon.sdk.http.annotation

/**
 * 不参与请求参数构建：标在字段上忽略该字段，标在类上忽略该类及其父类声明的全部字段
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class HttpIgnoreBuildParam
