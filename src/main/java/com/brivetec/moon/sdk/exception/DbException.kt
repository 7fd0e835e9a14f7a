package com.brivetec.moon.sdk.exception

import com.brivetec.moon.sdk.common.BaseException

/**
 * 数据库操作异常
 */
class DbException(msg: String? = null, cause: Throwable? = null) : BaseException(0, msg, cause) {

    /**
     * Takes the cause's message as its own and keeps the cause.
     */
    constructor(ex: Throwable) : this(ex.message, ex)
}
