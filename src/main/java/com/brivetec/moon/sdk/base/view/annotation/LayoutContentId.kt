package com.brivetec.moon.sdk.base.view.annotation

/**
 * The layout of a page class; PageFragment inflates it as the page's content.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class LayoutContentId(val value: Int)
