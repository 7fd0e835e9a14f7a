package com.brivetec.moon.sdk.msg

import android.os.Bundle
import com.brivetec.moon.sdk.common.Callback

/**
 * 消息：[msgId]选中[MessageRegistry]中注册的任务，结果回到[callback]
 */
open class BaseMessage(
    val msgId: String,
    val callback: Callback.SimpleCallback<*>,
    val arguments: Bundle? = null
)
