package com.brivetec.moon.widget.gudie

/**
 * Shape of the lit hole that a guide cuts around the view it points out.
 */
enum class LightType {
    /**
     * The only shape, so every hole cut is rectangular.
     */
    Rectangle
}
