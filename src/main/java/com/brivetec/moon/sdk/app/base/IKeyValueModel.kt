package com.brivetec.moon.sdk.app.base

/**
 * An entry of a picker list: its id, the name shown, and whether it is the current pick.
 */
interface IKeyValueModel {
    val keyValueId: String
    val keyValueName: String
    /**
     * Mutable so a picker can move the selection between entries in place.
     */
    var isKeyValueSelected: Boolean
}
