/*
 * Builds IHandler instances backed by an Android Handler: newInstance ignores its arguments and
 * returns a fresh InnerHandler, whose post, removeCallbacks and sendMessage calls are forwarded to
 * its own WrapHandler. Messages that the Android handler delivers are turned back into the
 * four-field handleMessage call on the owning IHandler.
 */
package com.brivetec.moon.sdk.common

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.brivetec.moon.sdk.task.IHandler

/**
 * 为缺省的[Environment.handlerInstantiator]提供的创建逻辑
 */
class AndroidHandlerInstantiator : Instantiator<IHandler> {
    override fun newInstance(vararg args: Any?): IHandler {
        return InnerHandler()
    }

    class InnerHandler : IHandler {
        private val wrapHandler = WrapHandler(this)
        override fun post(runnable: Runnable, delayMillis: Long) {
            wrapHandler.postDelayed(runnable, delayMillis)
        }

        override fun removeCallbacks(runnable: Runnable) {
            wrapHandler.removeCallbacks(runnable)
        }

        override fun sendMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, delayMillis: Long) {
            wrapHandler.sendMessageDelayed(wrapHandler.obtainMessage(what, arg1, arg2, obj), delayMillis)
        }

        override fun handleMessage(what: Int, arg1: Int, arg2: Int, obj: Any?) {

        }

        /**
         * Defaults to the main looper, so posted runnables and sent messages run on the main
         * thread.
         */
        inner class WrapHandler(val handler: IHandler, looper: Looper = Looper.getMainLooper()) : Handler(looper) {
            override fun handleMessage(msg: Message?) {
                // 消息为空或不带数据时以0代替
                handler.handleMessage(msg?.what ?: 0, msg?.arg1
                        ?: 0, msg?.arg2 ?: 0, msg?.obj ?: 0)
            }
        }

    }
}
