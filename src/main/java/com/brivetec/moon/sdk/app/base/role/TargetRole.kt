package com.brivetec.moon.sdk.app.base.role

import kotlin.reflect.KClass

/**
 * 角色声明
 *      用来声明当前允许的角色
 */
@Target(AnnotationTarget.CLASS)
annotation class TargetRole(val role: KClass<out UserRole>)
