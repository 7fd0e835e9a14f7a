/*
 * Supplies an optional Animator for each transition, from the pop direction, enter flag and
 * nextAnim.
 */
package yx.sdk.page

import android.animation.Animator

interface PageAnimators {
    fun getPageAnimator(isPopBack: Boolean, enter: Boolean, nextAnim: Int): Animator?
}
