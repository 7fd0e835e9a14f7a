package com.brivetec.moon.sdk.http

/**
 * 响应结果：解析器从响应报文中取出状态、提示和业务数据
 */
interface IHttpResponse {
    /**
     * Set by the parser; a Json answer to a download fails with it.
     */
    var state: Int
    var message: String
    /**
     * The business payload as a JSON (or plain) string; null when the answer carried none.
     */
    var data: String?
}
