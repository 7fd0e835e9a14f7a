/*
 * A pages container that also exposes its FragmentManager and whether it has saved state.
 */
package yx.sdk.page.internal

import androidx.fragment.app.FragmentManager

import yx.sdk.page.PagesContainer

interface PageFragmentContainer : PagesContainer {

	fun hasSavedState(): Boolean

	val supportFragmentManager: FragmentManager
}
