/*
 * Only gathers properties: it passes no Commitable, never auto-commits, has a commit() that does
 * nothing, and skips the empty-key and empty-value checks.
 */
package com.brivetec.moon.sdk.track

import org.json.JSONObject

class TrackDataCache : TrackData(null, false) {


    override fun commit() {

    }

    override fun putInternal(key: String, value: Any?) {
        if (mProperty == null) mProperty = JSONObject()
        try {
            mProperty?.put(key, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
