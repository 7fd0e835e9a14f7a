/*
 * Committing this only runs the registered callback, because commitInternal does nothing.
 */
package com.brivetec.moon.sdk.track

class ProfileTrack: Commitable() {

    override fun commitInternal() {
    }

}
