/*
 * Marks, as a mutable flag, whether an object has already been destroyed.
 */
package com.brivetec.moon.sdk.common

interface IDestroable {
    var hasDestroyed: Boolean
}
