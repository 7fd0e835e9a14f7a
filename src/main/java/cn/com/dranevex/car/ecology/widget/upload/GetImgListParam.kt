package cn.com.dranevex.car.ecology.widget.upload

import cn.com.dranevex.car.ecology.common.http.ApiRequestParam
import com.brivetec.moon.sdk.http.IRequestParams
import com.brivetec.moon.sdk.http.annotation.HttpRequest
import com.brivetec.moon.sdk.http.loader.IResourceLoader

@HttpRequest("app/img/paperTrial/getImgList")
class GetImgListParam(
        var appCode:String = "",
        var phase:Int = 0
) : ApiRequestParam() {

    val productCode:String = "1"

    val version:Int = 2

    /**
     * The cache key includes appCode and phase, so each app code and phase has its own cache entry.
     */
    override fun getCacheKey(): String = "app/img/getImgList/$appCode/$phase/$productCode/$version"

    override fun saveCache(params: IRequestParams.IHttpRequestParams, loader: IResourceLoader<*>?) {
        // only cached for app codes starting with "TF"
        if (appCode.startsWith("TF")){
            super.saveCache(params, loader)
        }
    }

    /**
     * Reads are always allowed from cache, but saveCache stores only for app codes starting with
     * "TF".
     */
    override fun cacheable(): Boolean {
        return true
    }
}
