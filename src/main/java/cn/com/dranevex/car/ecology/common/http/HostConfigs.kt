/*
 * Holds the API server's host set under a server name and exposes the current address. init
 * registers the set with the base configuration. getApiHost fails with a NullPointerException
 * whenever the base lookup returns no host for that name.
 */
package cn.com.dranevex.car.ecology.common.http

import com.brivetec.moon.sdk.app.base.BaseHostConfigs

object HostConfigs : BaseHostConfigs() {

    private var apiServerName: String
    private val apiHosts: Hosts

    init {
        apiServerName = "API服务器"
        apiServerName = "API服务器"
        apiHosts = Hosts(
                apiServerName, 2,
                "http://dev-server.example",
                "http://staging-server.example/service",
                "https://prod-server.example"
        )
    }

    fun init() {
        BaseHostConfigs.register(apiHosts, true)
    }


    fun activeApiNewHost() {
        activeHost(apiHosts)
    }

    fun getApiHost(): String {
        return get(apiServerName)!!
    }
}
