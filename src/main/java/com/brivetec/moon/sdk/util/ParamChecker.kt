package com.brivetec.moon.sdk.util

import com.brivetec.moon.sdk.common.BaseException

object ParamChecker {

    fun assertTrue(condition: Boolean, message: String) {
        // A false condition throws BaseException with message; true does nothing.
        if (!condition) throw BaseException(message)
    }
}
