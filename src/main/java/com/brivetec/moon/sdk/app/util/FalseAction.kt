/*
 * Stateless shared function object whose invoke always returns false.
 */
package com.brivetec.moon.sdk.app.util

/**
 * 功能：返回false的对象
 */
internal object FalseAction:()->Boolean{
    override fun invoke(): Boolean {
        return false
    }

}
