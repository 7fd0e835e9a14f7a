/*
 * Builds event properties through chained put calls into a JSONObject that the Commitable sends
 * when committed. With auto-commit on, the commit is posted to the main thread and re-posted after
 * every accepted put, so it runs DEFAULT_DELAYED ms after the last put. Otherwise the caller must
 * call commit().
 */
package com.brivetec.moon.sdk.track

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

open class TrackData(
        private var commitable: Commitable?,
        var isAutoCommit: Boolean) {

    internal var mProperty: JSONObject? = null

    /**
     * Also re-arms the Commitable so it can commit again.
     */
    fun clearProperty() {
        this.mProperty = null
        commitable?.active()
    }

    init {
        if (isAutoCommit) {
            mHandler.postDelayed(commitable,
                    DEFAULT_DELAYED)
        }
    }


    /**
     * 执行提交行为
     */
    open fun commit() {
        commitable!!.commit()
    }

    fun put(key: String, value: String): TrackData {
        putInternal(key, value)
        return this
    }


    internal open fun putInternal(key: String, value: Any?) {
        if (TextUtils.isEmpty(key)) return
        // Empty keys, null values and empty strings are ignored and do not push back a pending
        // commit.
        if (value == null || value is String && TextUtils.isEmpty(value as String?)) return
        if (mProperty == null) {
            mProperty = JSONObject()
            // The same object is shared, so later puts reach the Commitable without another
            // hand-off.
            commitable!!.mProperty = mProperty
        }
        try {
            mProperty!!.put(key, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (isAutoCommit) {
            mHandler.removeCallbacks(commitable)
            mHandler.postDelayed(commitable,
                    DEFAULT_DELAYED)
        }
    }

    fun put(key: String, value: Number): TrackData {
        putInternal(key, value)
        return this
    }

    fun put(key: String, value: JSONArray): TrackData {
        putInternal(key, value)
        return this
    }

    fun put(key: String, value: Boolean?): TrackData {
        putInternal(key, value)
        return this
    }

    fun put(key: String, value: Date): TrackData {
        putInternal(key, value)
        return this
    }


    companion object {
        var mHandler = Handler(Looper.getMainLooper())

        var DEFAULT_DELAYED = 10L
    }

}
