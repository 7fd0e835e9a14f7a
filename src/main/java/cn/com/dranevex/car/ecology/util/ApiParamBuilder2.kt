/*
 * Sets a fixed default host that the SDK parameter builder uses for requests.
 */
package cn.com.dranevex.car.ecology.util

import com.brivetec.moon.sdk.http.impl.SdkHttpParamsBuilder

class ApiParamBuilder2 : SdkHttpParamsBuilder() {
    override fun getDefaultHost(): String {
       return "https://car-app-store.example"
    }
}
