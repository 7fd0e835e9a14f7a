package com.brivetec.moon.ocr.evrozo.internal.http

import com.brivetec.moon.sdk.http.IParamsBuilder
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.annotation.HttpIgnoreBuildParam

/**
 * Requests of the OCR component to the recognition service, built without the signing headers.
 */
@HttpIgnoreBuildParam
open class MLWBRequestParam : MLApiRequestParam() {

    /**
     * Only the builder differs; query extras and the response come from MLApiRequestParam.
     */
    override fun getDefaultParamBuilder(): IParamsBuilder<IRequestParams.IHttpRequestParams> = MLWBParamBuilder()
}
