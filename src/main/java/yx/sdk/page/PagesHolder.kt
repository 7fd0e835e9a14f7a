package yx.sdk.page

import android.content.pm.ActivityInfo

/**
 * The registry of page names: each name maps to its page class and the launch information.
 */
interface PagesHolder {

    fun <Type : Page> registerPage(pageName: String, pageClass: Class<Type>, pageInfo: ActivityInfo)

    fun contain(pageName: String): Boolean

    /**
     * The result is null when the name is not registered.
     */
    fun <Type : Page> findClassByPageName(pageName: String): Class<Type>?

    fun findInfoByPageName(pageName: String): ActivityInfo?

    /**
     * Lets the redirector registered for the intent's page rewrite the intent before it opens.
     */
    fun tryRedirector(intent: PageIntent)

    fun registerIntentRedirector(pageName: String, redirector: IntentRedirector)

    /**
     * This is the lambda form of registerIntentRedirector, for callers written in Kotlin.
     */
    fun registerIntentRedirector(pageName: String, redirector: (PageIntent) -> Unit)

    interface IntentRedirector {
        fun redirect(intent: PageIntent)
    }
}
