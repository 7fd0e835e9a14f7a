package com.brivetec.moon.sdk.app.base.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical LinearLayoutManager whose scrollToPosition puts the row at the top of the list,
 * not just anywhere on screen.
 */
class SmoothLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun scrollToPosition(position: Int) {
        // Offset 0 lines the row's top up with the list's top edge.
        scrollToPositionWithOffset(position, 0)
    }
}
