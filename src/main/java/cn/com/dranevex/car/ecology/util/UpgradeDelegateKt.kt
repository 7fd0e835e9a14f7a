/*
 * Declares one top-level compile-time integer constant shared across the package.
 */
package cn.com.dranevex.car.ecology.util

/**
 * Kotlin inlines this const value into callers at compile time.
 */
const val UPGRADE_CHANGE_EVENT = 0x4957
