/*
 * Implements page navigation on top of PageStackManager.INSTANCE, which supplies the top activity
 * and fragment and is registered for activity lifecycle callbacks the first time this object is
 * used. Both gotoPage and openPageForResult first skip a repeat of the top page. They then fill in
 * the intent's class from PagesHolderImpl and reject intents that resolve to no usable class.
 * Finally they hand activities and fragments to PageStackManager. Page names must be registered
 * before navigating to them.
 */
package yx.sdk.page.internal

import android.app.Activity
import android.content.pm.ActivityInfo
import android.text.TextUtils

import com.brivetec.moon.sdk.CommonSdk
import com.brivetec.moon.sdk.util.throwOnDebug

import yx.sdk.page.Page
import yx.sdk.page.PageIntent
import yx.sdk.page.PageManager
import yx.sdk.page.PagesContainer
import yx.sdk.page.PagesHolder
import yx.sdk.page.PagesHolderImpl
import yx.sdk.page.exception.StartPageException

object PageManagerImpl : PageManager {

	override val pagesHolder: PagesHolder
		get() = PagesHolderImpl

	init {
		// Runs once, on first access of this object; application() must be non-null here or the !!
		// throws.
		CommonSdk.environment().application()!!.registerActivityLifecycleCallbacks(
			PageStackManager.INSTANCE
		)
	}

	override val topActivity: Activity?
		get() = PageStackManager.INSTANCE.topActivity

	override val topContainer: PagesContainer?
		get() = PageStackManager.INSTANCE.topActivity as? PagesContainer

	override val topPage: Page?
		get() = PageStackManager.INSTANCE.topFragment

	override fun finish(step: Int, page: Page?) {
		// A page that is not an SdkFragment is passed on as null.
		PageStackManager.INSTANCE.finish(step, page as? SdkFragment)
	}

	override fun finishAffinity(pageIntent: PageIntent?) {
		PageStackManager.INSTANCE.finishAffinity(pageIntent)
	}

	override fun finishAll() {
		PageStackManager.INSTANCE.finishAll()
	}

	/** The last start page time. */
	@JvmField
	var lastOpenPageTime: Long = 0L

	/** The open page time span. */
	const val OPEN_PAGE_TIME_SPAN = 800L

	override fun gotoPage(intent: PageIntent, canSameWithPre: Boolean) {
		if (avoidOpenSamePage(intent, canSameWithPre)) {
			return
		}

		perfectIntent(intent)
		if (isWrongfulIntent(intent)) {
			val message = "page not find, pageName = ${intent.pageName} pageClass = ${intent.pageClass}"
			throwOnDebug(StartPageException(msg = message))
			return
		}

		// A null class here means the intent had an empty pageName and no resolvable component;
		// such an intent is still started as an activity.
		val pageClass = intent.pageClass
		when {
			pageClass == null || SdkActivity::class.java.isAssignableFrom(pageClass) -> {
				PageStackManager.INSTANCE.gotoActivity(intent, pageClass)
			}
			SdkFragment::class.java.isAssignableFrom(pageClass) -> {
				try {
					// -1 means no result is requested. Failures are rethrown as StartPageException
					// rather than handed to throwOnDebug.
					PageStackManager.INSTANCE.gotoFragment(intent, -1)
				} catch (e: Exception) {
					throw StartPageException(msg = "open page error: " + intent.pageName, cause = e)
				}
			}
			else -> {
				throwOnDebug(StartPageException(msg = pageClass.name + " must extends BaseActivity or BaseFragment"))
			}
		}
	}

	override fun openPageForResult(requestCode: Int, intent: PageIntent, canSameWithPre: Boolean) {
		// A negative requestCode means no result is expected, so the plain gotoPage path is taken.
		if (requestCode < 0) {
			// Here, we will go through "gotoPage".
			gotoPage(intent, canSameWithPre)
			return
		}

		if (avoidOpenSamePage(intent, canSameWithPre)) {
			return
		}

		perfectIntent(intent)
		if (isWrongfulIntent(intent)) {
			val message = "page not find, pageName = ${intent.pageName} pageClass = ${intent.pageClass}"
			throwOnDebug(StartPageException(msg = message))
			return
		}

		val pageClass = intent.pageClass
		when {
			pageClass == null || SdkActivity::class.java.isAssignableFrom(pageClass) -> {
				PageStackManager.INSTANCE.startActivity(intent, requestCode)
			}
			SdkFragment::class.java.isAssignableFrom(pageClass) -> {
				try {
					val launchMode = intent.activityInfo.launchMode

					// When the target page is in single task mode, we goto it directly.
					if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
						PageStackManager.INSTANCE.gotoFragment(intent, requestCode)
					} else {
						PageStackManager.INSTANCE.startFragment(intent, requestCode)
					}
				} catch (e: Exception) {
					// Unlike gotoPage, fragment start failures here are handed to throwOnDebug
					// instead of being thrown directly.
					throwOnDebug(StartPageException(msg = "open page error: " + intent.pageName, cause = e))
				}
			}
			else -> {
				throwOnDebug(StartPageException(msg = "page open failed, no holder to process"))
			}
		}
	}

	/**
	 * You need invoke 'pagesHolder.registerPage' before 'gotoPage' or 'openPageForResult'.
	 * We will getting some information to continue to start a page by 'PageHolder'.
	 */
	private fun perfectIntent(intent: PageIntent) {
		var foundClass: Class<*>? = null
		intent.run {
			val pageHolder = pagesHolder
			if (!pageName.isNullOrEmpty()) {
				// A registered name wins; the component's class name is only tried when the name
				// is empty or unregistered.
				foundClass = pageHolder.findClassByPageName<Page>(pageName)
			}
			if (foundClass == null && component != null) {
				try {
					foundClass = Class.forName(component!!.className)
				} catch (e: ClassNotFoundException) {
					throw StartPageException(msg = "open page error: " + intent.pageName, cause = e)
				}
			}
			// pageClass is overwritten even when nothing was found, and isWrongfulIntent reads
			// that null.
			pageClass = foundClass
			if (foundClass != null) {
				activityInfo = pageHolder.findInfoByPageName(pageName)
			}

			// Try found some redirector to process.
			pageHolder.tryRedirector(intent)
		}
	}

	/**
	 * An intent is wrongful if its 'pageName' found no class, or if its class
	 * is neither an [SdkActivity] nor an [SdkFragment].
	 *
	 * @param intent The target intent.
	 * @return True if the intent is wrongful.
	 */
	private fun isWrongfulIntent(intent: PageIntent): Boolean {
		val pageClass = intent.pageClass
		// Example: a pageName "detail" that was never registered, with no component, leaves a null
		// class, so this is true. An empty pageName with a null class passes and is later opened
		// as an activity.
		val wrongfulConfig1 = !TextUtils.isEmpty(intent.pageName) && pageClass == null

		val plainPageEnabled = pageClass == null || SdkActivity::class.java.isAssignableFrom(pageClass)
		val plainFragmentEnabled = pageClass != null && SdkFragment::class.java.isAssignableFrom(pageClass)
		return wrongfulConfig1 || !plainPageEnabled && !plainFragmentEnabled
	}

	/**
	 * 防止同一个页面多次打开
	 */
	private fun avoidOpenSamePage(intent: PageIntent, canSameWithPre: Boolean): Boolean {
		val action = intent.action
		val component = intent.component
		val pageName = intent.pageName
		val nickName = intent.nickName
		// The key joins action, component, pageName and nickName with commas. A null field becomes
		// the text "null" on both sides, so intents with the same null fields still match.
		val currentHashCode = action + "," + component + "," + pageName + "," + nickName

		// Only an SdkFragment on top is compared. An activity on top, no page at all, or
		// canSameWithPre being true never blocks the start.
		val pageFragment = topPage as? SdkFragment
		return pageFragment != null && currentHashCode == (pageFragment.pageIntent.action +
			"," + pageFragment.pageIntent.component +
			"," + pageFragment.pageIntent.pageName +
			"," + pageFragment.pageIntent.nickName
			) && !canSameWithPre
	}
}
