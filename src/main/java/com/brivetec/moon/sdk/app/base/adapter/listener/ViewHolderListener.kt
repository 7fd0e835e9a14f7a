package com.brivetec.moon.sdk.app.base.adapter.listener

/**
 * Marker of the listeners that a holder takes in setOnViewHolderListener.
 */
interface ViewHolderListener
