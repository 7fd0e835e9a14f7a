package com.brivetec.moon.sdk.http.exception

import com.brivetec.moon.sdk.common.BaseException

/**
 * 请求失败：[code]为Http状态码或业务状态码
 */
class HttpException(code: Int, msg: String?) : BaseException(code, msg)
