/*
 * Maps message ids to task classes. register fills a shared concurrent map, and start builds the
 * matching task for a message and hands it to the SDK task runner.
 */
package com.brivetec.moon.sdk.msg

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.common.BaseException
import com.brivetec.moon.sdk.common.Cancelable
import com.brivetec.moon.sdk.util.throwOnDebug

import java.util.concurrent.ConcurrentHashMap

/**
 * 消息注册表
 *
 * 所有消息及接收到回调，明确指定的Task，需要以此配置表制作注册配置
 */
object MessageRegistry {

    @JvmField
    val taskMap = ConcurrentHashMap<String, Class<out MessageTask<*>>>()

    fun exist(taskId: String): Boolean {
        return if (taskId.isEmpty()) {
            false
        } else {
            taskMap.containsKey(taskId)
        }
    }

    /**
     * Empty ids are ignored. A taken id is reported through throwOnDebug, and if that returns, the
     * new class replaces the old one.
     */
    fun register(taskId: String, task: Class<out MessageTask<*>>) {
        if (taskId.isEmpty()) {
            return
        }
        taskMap[taskId]?.let {
            throwOnDebug(BaseException("注册的taskId已经被占用，占用task类为：$it"))
        }
        taskMap[taskId] = task
    }

    fun start(message: BaseMessage): Cancelable? {
        // An unregistered msgId returns null, and the task class needs a public constructor that
        // takes BaseMessage.
        val taskClass = taskMap[message.msgId] ?: return null
        val task = taskClass.getConstructor(BaseMessage::class.java)
            .newInstance(message)
        return CommonSdk.task().start(task)
    }
}
