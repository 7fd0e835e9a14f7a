/*
 * Exception for failed page starts; every constructor argument has a default and is passed on to
 * BaseException.
 */
package yx.sdk.page.exception

import com.brivetec.moon.sdk.common.BaseException

class StartPageException @JvmOverloads constructor(
    code: Int = 0, msg: String? = null, cause: Throwable? = null
) : BaseException(code, msg, cause)
