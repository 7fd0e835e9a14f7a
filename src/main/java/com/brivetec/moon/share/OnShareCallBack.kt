package com.brivetec.moon.share

/**
 * 微信分享回调
 */
interface OnShareCallBack {

    /** 分享成功 */
    fun onShareSuccess(code: Int, msg: String)

    /** 分享失败 */
    fun onShareFail(code: Int, msg: String)
}
