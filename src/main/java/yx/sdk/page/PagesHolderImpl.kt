/*
 * Keeps a process-wide registry of pages by name, each entry holding the page class, its
 * ActivityInfo, optional extras and an optional redirector. PageManagerImpl resolves an intent's
 * class and ActivityInfo through these lookups and then runs tryRedirector. A page must be
 * registered before a redirector is attached to it, and registering the same name again clears
 * that redirector and the extras.
 */
package yx.sdk.page

import android.content.pm.ActivityInfo
import android.os.Bundle

object PagesHolderImpl : PagesHolder {

	internal data class PageArguments<Type : Page>(
		internal var pageName: String,
		internal var pageClass: Class<Type>,
		internal var activityInfo: ActivityInfo,
		internal var extraData: Bundle? = null,
		internal var redirector: PagesHolder.IntentRedirector? = null
	)

	@JvmField
	internal val pageMap = mutableMapOf<String, PageArguments<Page>>()

	@Suppress("UNCHECKED_CAST")
	override fun <Type : Page> registerPage(pageName: String, pageClass: Class<Type>, pageInfo: ActivityInfo) {
		var arguments = pageMap[pageName]
		if (arguments == null) {
			arguments = PageArguments(pageName, pageClass as Class<Page>, pageInfo)
			pageMap[pageName] = arguments
		} else {
			arguments.pageName = pageName
			arguments.pageClass = pageClass as Class<Page>
			arguments.activityInfo = pageInfo
			arguments.extraData = null
			arguments.redirector = null
		}
	}

	override fun contain(pageName: String): Boolean {
		return pageMap.containsKey(pageName)
	}

	override fun <Type : Page> findClassByPageName(pageName: String): Class<Type>? {
		val arguments = pageMap[pageName] ?: return null
		// Type erasure means this cast checks nothing about Type, so the stored class is returned
		// whatever Type the caller names.
		return arguments.pageClass as? Class<Type>
	}

	override fun findInfoByPageName(pageName: String): ActivityInfo? {
		val arguments = pageMap[pageName] ?: return null
		return arguments.activityInfo
	}

	override fun tryRedirector(intent: PageIntent) {
		val arguments = pageMap[intent.pageName] ?: return
		arguments.redirector?.redirect(intent)
	}

	override fun registerIntentRedirector(pageName: String, redirector: PagesHolder.IntentRedirector) {
		// An unregistered name makes the !! throw a NullPointerException.
		val arguments = pageMap[pageName]!!
		arguments.redirector = redirector
	}

	override fun registerIntentRedirector(pageName: String, redirector: (PageIntent) -> Unit) {
		registerIntentRedirector(pageName, object : PagesHolder.IntentRedirector {
			override fun redirect(intent: PageIntent) {
				redirector(intent)
			}
		})
	}
}
