package cn.com.dranevex.car.ecology.common.http

import com.brivetec.component.uploadimg.http.getHeadersCommon
import com.brivetec.moon.sdk.http.impl.SdkHttpParamsBuilder

class ApiParamBuilder : SdkHttpParamsBuilder() {
    override fun getDefaultHost(): String {
        return HostConfigs.getApiHost()
    }

    /**
     * Every API request carries the shared common headers; a missing value is sent empty.
     */
    override fun getHeaders(): MutableMap<String, String> = getHeadersCommon().mapValuesTo(linkedMapOf()) { it.value.orEmpty() }

    companion object {
        /**
         * Builds a throwaway instance so code outside a request can read the same headers.
         */
        fun getHeaders(): MutableMap<String, String> = ApiParamBuilder().getHeaders()
    }
}
