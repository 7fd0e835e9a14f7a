package com.brivetec.moon.sdk.common

/**
 * 用于创建对象并注入依赖关系
 * @param <Type> 创建的类型
 */
interface Instantiator<out Type> {
    /**
     * 根据提供的[args]创建新对象并注入它们之间的依赖关系
     * @param args 提供的参数, 如果是`null`则表示使用缺省方式创建, 忽略所有提供的参数
     * @return 创建的对象实例
     */
    fun newInstance(vararg args: Any?): Type
}
