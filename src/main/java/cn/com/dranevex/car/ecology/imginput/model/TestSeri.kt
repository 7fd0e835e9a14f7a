/*
 * Wraps one mutable integer age so Java serialization can write it.
 */
package cn.com.dranevex.car.ecology.imginput.model

import java.io.Serializable

data class TestSeri(var age: Int) :Serializable {
}
