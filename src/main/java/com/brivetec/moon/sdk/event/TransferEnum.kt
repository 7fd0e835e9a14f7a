package com.brivetec.moon.sdk.event

/**
 * How far an event travels; ALL reaches every registered receiver.
 */
enum class TransferEnum {
    /**
     * EventBus.post never reads transfer, so every post reaches all receivers.
     */
    ALL
}
