package com.brivetec.moon.sdk

import java.util.concurrent.Executor

/**
 * 执行线程池：专注于任务执行，屏蔽Executor属性，不负责配置对应属性
 */
interface IExecutorPool {
    /**
     * 日常任务线程池
     */
    fun common(): Executor

    /**
     * 网络请求线程池
     */
    fun http(): Executor

    /**
     * 下载线程池
     */
    fun download(): Executor

    /**
     * 文件IO（读写）线程池
     */
    fun io(): Executor
}
