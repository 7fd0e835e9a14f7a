/*
 * A runtime exception that carries an integer code besides the message and cause; the secondary
 * constructors fill each part left out with 0 or null.
 */
package com.brivetec.moon.sdk.common

/**
 * 基本异常类
 */
open class BaseException(
        val code: Int = 0,
        msg: String? = null,
        cause: Throwable? = null
) : RuntimeException(msg, cause) {

    constructor(code: Int) : this(code, null, null)

    constructor(code: Int, msg: String) : this(code, msg, null)

    constructor(msg: String) : this(0, msg, null)

    constructor(cause: Throwable) : this(0, null, cause)
}
