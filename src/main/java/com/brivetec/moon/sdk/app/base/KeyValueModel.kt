package com.brivetec.moon.sdk.app.base

/**
 * A plain picker entry.
 */
class KeyValueModel @JvmOverloads constructor(
    var name: String,
    var id: String,
    var isSelected: Boolean = false
) : IKeyValueModel {
    override val keyValueId: String
        get() = id
    override val keyValueName: String
        get() = name
    /**
     * Backed by isSelected, so a change through either name shows through both.
     */
    override var isKeyValueSelected: Boolean
        get() = isSelected
        set(value) {
            isSelected = value
        }
}
