/*
 * Implements ILogger by handing each call straight to android.util.Log at the level its method
 * names. Json and xml text is passed through unchanged at debug level. The constructor tag is only
 * returned by onlyTag and is never used as a log tag.
 */
package com.brivetec.moon.sdk.log

import android.util.Log

internal class DefLogger(private val tag: String? = null) : ILogger {

    override fun array(tag: String, title: String, vararg any: Any) {
        // Builds one entry with the title, a colon, a newline, then one line per element. For
        // example, title "ids" with 4 and 7 gives "ids:\narray[0] = 4\narray[1] = 7\n".
        val stringBuilder = StringBuilder()
        stringBuilder.append(title)
        stringBuilder.append(":\n")
        any.indices.forEach {
            stringBuilder.append("array[").append(it).append("] = ").append(any[it]).append("\n")
        }
        Log.d(tag, stringBuilder.toString())
    }

    override fun d(tag: String, any: Any) {
        Log.d(tag, any.toString())
    }

    override fun e(tag: String, any: Any) {
        Log.e(tag, any.toString())
    }

    override fun i(tag: String, any: Any) {
        Log.i(tag, any.toString())
    }

    override fun json(tag: String, json: String) {
        Log.d(tag, json)
    }

    override fun onlyTag(): String? {
        return tag
    }

    override fun v(tag: String, any: Any) {
        Log.v(tag, any.toString())
    }

    override fun w(tag: String, any: Any) {
        Log.w(tag, any.toString())
    }

    override fun xml(tag: String, xml: String) {
        Log.d(tag, xml)
    }

    /**
     * Passing the throwable as the third argument makes Log.e append its stack trace after the
     * message.
     */
    override fun e(tag: String, throwable: Throwable?, any: Any) {
        Log.e(tag, any.toString(), throwable)
    }
}
