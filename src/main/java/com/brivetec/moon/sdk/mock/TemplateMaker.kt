package com.brivetec.moon.sdk.mock

import com.brivetec.moon.sdk.http.IRequestParams

/**
 * 模板制造者
 * 根据IRequestParams建立相应的模板
 */
interface TemplateMaker {

    /**
     * 建立模板
     */
    fun <T> template(param: T): Boolean where T : IRequestParams

}
