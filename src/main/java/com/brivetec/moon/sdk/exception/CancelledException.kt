package com.brivetec.moon.sdk.exception

import com.brivetec.moon.sdk.common.BaseException

/**
 * 任务被取消
 */
class CancelledException(msg: String? = null) : BaseException(0, msg, null)
