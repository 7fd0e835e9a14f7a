package com.brivetec.moon.sdk.event

/**
 * Marks a method `fun x(bundle: Bundle?)` of a registered object as the receiver of the event whose id is [value].
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Event(val value: Int)
