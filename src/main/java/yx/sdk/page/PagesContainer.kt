/*
 * Container contract: start or go to a PageIntent, and test whether a page belongs to it.
 */
package yx.sdk.page

interface PagesContainer : BasePage {
    var containerId: Int

    fun onStartPage(intent: PageIntent?): Boolean

    fun onGotoPage(intent: PageIntent?): Boolean

    fun contain(page: Page?): Boolean
}
