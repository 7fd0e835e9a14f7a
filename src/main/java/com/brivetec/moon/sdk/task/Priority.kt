/*
 * Seven priority levels, with DEFAULT between the UI group and the background group.
 */
package com.brivetec.moon.sdk.task

/**
 * 优先级。级别越高，那么这个任务越会被优先执行。
 */
enum class Priority {
    UI_TOP,
    UI_NORMAL,
    UI_LOW,
    DEFAULT,
    BG_TOP,
    BG_NORMAL,
    BG_LOW,
}
