/*
 * Marks functions with a method name and permission strings; binary retention keeps it in class
 * files but hides it from reflection.
 */
package com.brivetec.moon.sdk.permission

@Target(AnnotationTarget.FUNCTION) @Retention(AnnotationRetention.BINARY)
annotation class NeedPermission(val method: String = "", vararg val permissions: String)
