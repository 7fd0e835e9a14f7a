package com.brivetec.moon.sdk.track

import android.view.View
import android.widget.EditText
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 埋点：track 系列返回待提交的[TrackData]；提交的事件交给神策统计，公共参数作为其动态公共属性随每个事件(含自动采集的点击)上报
 */
class MoonTracker {

    private val commonParamsProviders = CopyOnWriteArrayList<() -> Map<String, Any?>>()

    private val beginTimes = ConcurrentHashMap<String, Long>()

    init {
        // The providers are called again for every event. When two providers give the same key,
        // the later one's value is sent.
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties {
            val data = JSONObject()
            commonParamsProviders.forEach { provider -> provider().forEach { (key, value) -> data.put(key, value) } }
            data
        }
    }

    /**
     * The tracker that sends committed events.
     */
    fun get(): MoonTracker = this

    fun addCommonParamsProvider(provider: (() -> Map<String, Any?>)?) {
        // A null provider is ignored.
        provider?.let { commonParamsProviders.add(it) }
    }

    fun removeCommonParamsProvider(provider: (() -> Map<String, Any?>)?) {
        commonParamsProviders.remove(provider)
    }

    /**
     * Sent 10 ms after the last put, see [TrackData].
     */
    fun track(eventName: String): TrackData = TrackData(EventTrack(eventName), true)

    /**
     * Sent only when the caller commits it.
     */
    fun trackNoCommit(eventName: String): TrackData = TrackData(EventTrack(eventName), false)

    fun trackBegin(eventName: String) {
        // A second begin for the same name restarts its timer.
        beginTimes[eventName] = System.currentTimeMillis()
    }

    /**
     * Sent like [track], with the time since [trackBegin] of the same event.
     */
    fun trackEnd(eventName: String): TrackData = TrackData(EventTimerTrack(eventName), true)

    /**
     * Times the editing of [editText]: focus begins the event, losing focus ends it with the
     * properties put into the returned cache.
     */
    fun trackEdit(eventName: String, editText: EditText, focusChangeListener: View.OnFocusChangeListener? = null): TrackDataCache {
        val cache = TrackDataCache()
        // This replaces any focus listener editText already had; pass it as focusChangeListener so
        // it is still called, and called first.
        editText.setOnFocusChangeListener { view, hasFocus ->
            focusChangeListener?.onFocusChange(view, hasFocus)
            if (hasFocus) {
                trackBegin(eventName)
            } else {
                val end = trackEnd(eventName)
                // The cache's properties are copied at the moment focus is lost.
                cache.mProperty?.let { property -> property.keys().forEach { end.putInternal(it, property.get(it)) } }
            }
        }
        return cache
    }

    fun track(eventId: String, property: JSONObject?) {
        send(eventId, property)
    }

    fun trackEnd(eventId: String, property: JSONObject?) {
        // Each begin time is used once. An end without a begin is sent without event_duration.
        val begin = beginTimes.remove(eventId)
        // The copy leaves the caller's object unchanged; null becomes an empty object.
        val data = JSONObject(property?.toString() ?: "{}")
        // Milliseconds: a begin at 1000 and an end at 3500 give 2500.
        begin?.let { data.put("event_duration", System.currentTimeMillis() - it) }
        send(eventId, data)
    }

    private fun send(eventId: String, property: JSONObject?) {
        SensorsDataAPI.sharedInstance().track(eventId, property)
    }
}
