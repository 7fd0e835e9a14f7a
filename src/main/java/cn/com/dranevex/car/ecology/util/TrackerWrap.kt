/*
 * Top-level wrappers that forward each event call to Sdk.tracker() and return its result
 * unchanged, so callers never reach into the SDK themselves.
 */
package cn.com.dranevex.car.ecology.util

import android.view.View
import android.widget.EditText
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.track.TrackData
import com.brivetec.moon.sdk.track.TrackDataCache


fun track(eventName: String): TrackData {
    return Sdk.tracker().track(eventName)
}


fun trackBegin(eventName: String) {
    Sdk.tracker().trackBegin(eventName)
}


fun trackEdit(eventName: String, editText: EditText): TrackDataCache {
    return Sdk.tracker().trackEdit(eventName, editText)
}

/**
 * Works like the two-argument form, but also passes the optional focus listener on to the tracker.
 */
fun trackEdit(
    eventName: String,
    editText: EditText,
    focusChangeListener: View.OnFocusChangeListener?
): TrackDataCache {
    return Sdk.tracker().trackEdit(eventName, editText, focusChangeListener)
}


fun trackEnd(eventName: String): TrackData {
    return Sdk.tracker().trackEnd(eventName)
}


fun trackNoCommit(eventName: String): TrackData {
    return Sdk.tracker().trackNoCommit(eventName)
}
