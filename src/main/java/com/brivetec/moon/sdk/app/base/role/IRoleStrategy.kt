/*
 * Defines a role strategy contract that joins the lifecycle and UI bridges and gives its data
 * hooks default bodies.
 */
package com.brivetec.moon.sdk.app.base.role

/**
 * 角色策略代理
 */
interface IRoleStrategy<T> : LifecycleBridge, UIBridge {
    /**
     * 校验策略是否需要接管控制页面显示，如果不需要，返回 false
     */
    fun verifyData(data: Any? = null): Boolean {
        // By default any data, null included, is accepted, so a strategy takes control unless it
        // overrides this.
        return true
    }

    /**
     * 允许外部接管数据处理
     */
    fun bindData(data: Any) {
    }
}
