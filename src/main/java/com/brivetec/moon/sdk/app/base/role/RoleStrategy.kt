package com.brivetec.moon.sdk.app.base.role

import kotlin.reflect.KClass

/**
 * 角色策略声明
 *      容器类声明使用的策略集合
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RoleStrategy(val strategy: Array<KClass<out IRoleStrategy<*>>>)
