/*
 * On commit, ends the timed event for eventId with the collected properties, skipping this when
 * CommonSdk.isTracker() returns false.
 */
package com.brivetec.moon.sdk.track

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.ComponentsInstaller

class EventTimerTrack(private val eventId: String) : Commitable() {


    override fun commitInternal() {
        if (!CommonSdk.isTracker()) return
        val tracker = ComponentsInstaller.mTracker.get()
        tracker.trackEnd(eventId, mProperty)
    }
}
