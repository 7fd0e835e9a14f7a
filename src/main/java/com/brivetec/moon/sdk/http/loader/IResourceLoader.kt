package com.brivetec.moon.sdk.http.loader

import com.brivetec.moon.sdk.http.IRequestParams
import okhttp3.Response

/**
 * 资源加载器：把响应体读成结果（文本或下载的文件）
 */
interface IResourceLoader<T> {
    /**
     * Runs inside response.use, so the response is closed after this returns or throws.
     */
    fun load(params: IRequestParams.IHttpRequestParams, response: Response): T
}
