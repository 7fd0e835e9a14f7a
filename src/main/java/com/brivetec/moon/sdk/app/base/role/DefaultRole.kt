/*
 * Implements UserRole with a fixed, empty serviceMark string.
 */
package com.brivetec.moon.sdk.app.base.role

/**
 * 默认的角色实现
 */
class DefaultRole : UserRole {

    override val serviceMark: String = ""
}
