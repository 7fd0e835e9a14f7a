package com.brivetec.moon.sdk.app.base

/**
 * 服务器地址配置：每个服务器登记一组候选地址，激活后按名称取当前地址。
 * Java系统属性api.host（如 http://127.0.0.1:8089）设置时优先于所有登记的地址，把接口指向本机的服务。
 */
open class BaseHostConfigs {

    /**
     * Candidate addresses of one server; [index] picks the one that is activated.
     */
    class Hosts(val name: String, var index: Int, vararg val hosts: String)

    companion object {
        private const val HOST_PROPERTY = "api.host"

        private val registered = linkedMapOf<String, Hosts>()
        private val activeHosts = hashMapOf<String, String>()

        fun register(hosts: Hosts, active: Boolean) {
            registered[hosts.name] = hosts
            if (active) activeHost(hosts)
        }

        fun activeHost(hosts: Hosts) {
            // Throws IndexOutOfBoundsException when index is outside hosts. Changing index later
            // has no effect until activeHost is called again.
            activeHosts[hosts.name] = hosts.hosts[hosts.index]
        }

        /**
         * The active address of the named server, null before it is activated.
         */
        fun get(name: String): String? {
            // The activation check comes first, so api.host never answers for a server that was
            // not activated.
            if (name !in activeHosts) return null
            return localHost() ?: activeHosts[name]
        }

        /**
         * The address that api.host names, null when it is not set; it stands for every host, outside ones too.
         */
        @JvmStatic
        fun localHost(): String? = System.getProperty(HOST_PROPERTY)?.takeIf { it.isNotBlank() }
    }
}
