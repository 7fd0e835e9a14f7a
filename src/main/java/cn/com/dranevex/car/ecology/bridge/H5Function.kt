/*
 * Holds the name of a function as a single string value.
 */
package cn.com.dranevex.car.ecology.bridge

data class H5Function(
    val name: String
)
