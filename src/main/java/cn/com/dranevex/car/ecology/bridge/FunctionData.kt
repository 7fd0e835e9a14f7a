/*
 * Wraps one H5Function value in a data class.
 */
package cn.com.dranevex.car.ecology.bridge

data class FunctionData(val function: H5Function)
