package yx.sdk.page.internal

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle

import com.brivetec.moon.sdk.CommonSdk

import java.util.IdentityHashMap

import yx.sdk.page.ACTION_PAGES_CONTAINER
import yx.sdk.page.PageIntent
import yx.sdk.page.PagesContainer
import yx.sdk.page.PagesHolderImpl

/**
 * The stack of pages: the live activities, most recently resumed last, and in each page container
 * its fragment pages, bottom first. Fragment pages are added to the container's content view; a
 * page that covers another hides it and caps it at STARTED, so the covered page pauses.
 */
enum class PageStackManager : Application.ActivityLifecycleCallbacks {
    INSTANCE;

    private val activities = mutableListOf<Activity>()

    private val stacks = mutableMapOf<PageFragmentContainer, MutableList<SdkFragment>>()

    /** Intents waiting for the container started for them, by the key in the container's intent. */
    private val pending = mutableMapOf<Int, PageIntent>()

    /** Request code and opening page of the intents opened for a result, until their page is made. */
    private val requests = IdentityHashMap<PageIntent, Pair<Int, SdkFragment?>>()

    private var lastKey = 0

    private var lastContainerId = 0

    val topActivity: Activity?
        get() = activities.lastOrNull { !it.isFinishing }

    val topFragment: SdkFragment?
        get() = (topActivity as? PageFragmentContainer)?.let { topPageOf(it) }

    fun topPageOf(container: PageFragmentContainer): SdkFragment? = pagesOf(container).lastOrNull()

    /**
     * A container restored by the system gets its pages back from its fragment manager.
     */
    fun pagesOf(container: PageFragmentContainer): MutableList<SdkFragment> =
        stacks.getOrPut(container) {
            container.supportFragmentManager.fragments.filterIsInstance<SdkFragment>().toMutableList()
        }

    private fun containers(): List<PageFragmentContainer> =
        activities.filter { !it.isFinishing }.filterIsInstance<PageFragmentContainer>()

    /**
     * Opens the page in the top container, reusing a page of the same name as its launch mode
     * says; a page of another affinity, or no container on top, gets a new container.
     */
    fun gotoFragment(intent: PageIntent, requestCode: Int) {
        open(intent, requestCode, false)
    }

    /**
     * Opens a new instance of the page on top.
     */
    fun startFragment(intent: PageIntent, requestCode: Int) {
        open(intent, requestCode, true)
    }

    private fun open(intent: PageIntent, requestCode: Int, newInstance: Boolean) {
        if (requestCode >= 0) {
            requests[intent] = requestCode to topFragment
        }
        val container = topActivity as? PageFragmentContainer
        val handled = container != null && affinity(container.pageIntent) == affinity(intent) &&
            if (newInstance) container.onStartPage(intent) else container.onGotoPage(intent)
        if (!handled) {
            startContainer(intent)
        }
    }

    private fun startContainer(intent: PageIntent) {
        val key = ++lastKey
        pending[key] = intent
        val app = CommonSdk.app()
        val start = Intent(ACTION_PAGES_CONTAINER).setPackage(app.packageName).putExtra(EXTRA_PAGE_KEY, key)
        launch(start, -1)
    }

    /**
     * The intent that a new container opens with, taken from the intent that started it.
     */
    fun takePendingIntent(containerIntent: Intent?): PageIntent? =
        containerIntent?.let { pending.remove(it.getIntExtra(EXTRA_PAGE_KEY, 0)) }

    /**
     * Adds a new page made from the intent on top of the container.
     */
    fun startPage(container: PageFragmentContainer, intent: PageIntent): Boolean {
        val page = newPage(intent)
        page.containerId = container.containerId.toLong()
        val stack = pagesOf(container)
        val previous = stack.lastOrNull()
        stack.add(page)
        val transaction = container.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, page, intent.pageName)
        if (previous != null) {
            if (!page.isTransparent) {
                transaction.hide(previous)
            }
            transaction.setMaxLifecycle(previous, Lifecycle.State.STARTED)
        }
        commit(container, transaction)
        return true
    }

    /**
     * Single top reuses the page on top, single task the last page of that name (closing the pages
     * above it); the reused page gets the intent's extras through onArgumentsReset.
     */
    fun gotoPage(container: PageFragmentContainer, intent: PageIntent): Boolean {
        val stack = pagesOf(container)
        val existing = when (intent.activityInfo?.launchMode) {
            ActivityInfo.LAUNCH_SINGLE_TASK -> stack.lastOrNull { it.pageName == intent.pageName }
            ActivityInfo.LAUNCH_SINGLE_TOP -> stack.lastOrNull()?.takeIf { it.pageName == intent.pageName }
            else -> null
        } ?: return startPage(container, intent)
        close(stack.subList(stack.indexOf(existing) + 1, stack.size).toList())
        existing.pageIntent = intent
        requests.remove(intent)?.let { (code, opener) ->
            existing.requestCode = code
            existing.resultTarget = opener
        }
        existing.onArgumentsReset(intent.extras ?: Bundle())
        return true
    }

    private fun newPage(intent: PageIntent): SdkFragment {
        val page = intent.pageClass.getDeclaredConstructor().newInstance() as SdkFragment
        val args = Bundle()
        PagesHolderImpl.pageMap[intent.pageName]?.extraData?.let { args.putAll(it) }
        intent.extras?.let { args.putAll(it) }
        page.arguments = args
        page.pageIntent = intent
        page.pageName = intent.pageName
        page.nickName = intent.nickName
        requests.remove(intent)?.let { (code, opener) ->
            page.requestCode = code
            page.resultTarget = opener
        }
        return page
    }

    /**
     * Closes the page (or, for a page inside another page, the page holding it) and the step - 1
     * pages below it; pages above them (one just opened by the closing page) stay.
     */
    fun finish(step: Int, page: SdkFragment?) {
        val all = containers().flatMap { pagesOf(it) }
        var target: Fragment? = page
        while (target != null && target !in all) {
            target = target.parentFragment
        }
        val index = all.indexOf(target)
        if (index < 0) {
            return
        }
        close(all.subList(maxOf(0, index - maxOf(step, 1) + 1), index + 1).toList())
    }

    fun finishAffinity(pageIntent: PageIntent?) {
        if (pageIntent == null) {
            return
        }
        val affinity = affinity(pageIntent)
        close(containers().flatMap { pagesOf(it) }.filter { affinity(it.pageIntent) == affinity })
    }

    fun finishAll() {
        stacks.values.flatten().forEach { it.postPause(); it.finishing = true }
        activities.toList().forEach { it.finish() }
        stacks.clear()
        pending.clear()
        requests.clear()
    }

    /**
     * Each page is paused before it counts as finishing, so that onPagePause and onDestroy don't both close it.
     * A container left without pages finishes; otherwise its new top page is shown and resumed.
     * Each closed page with a request code hands its result to the page that opened it.
     */
    private fun close(pages: List<SdkFragment>) {
        if (pages.isEmpty()) {
            return
        }
        pages.forEach { it.postPause(); it.finishing = true }
        for (container in containers()) {
            val stack = pagesOf(container)
            val closing = stack.filter { it in pages }
            if (closing.isEmpty()) {
                continue
            }
            stack.removeAll(closing)
            if (stack.isEmpty()) {
                (container as Activity).finish()
                continue
            }
            val transaction = container.supportFragmentManager.beginTransaction()
            closing.forEach { transaction.remove(it) }
            val top = stack.last()
            transaction.show(top).setMaxLifecycle(top, Lifecycle.State.RESUMED)
            commit(container, transaction)
        }
        for (page in pages) {
            val target = page.resultTarget
            if (page.requestCode >= 0 && target != null && target !in pages) {
                target.onPageResult(page.requestCode, page.resultCode, page.resultData ?: Intent())
            }
        }
    }

    fun prePage(page: SdkFragment, isSameContainer: Boolean): SdkFragment? {
        val list = if (isSameContainer) {
            containers().firstOrNull { pagesOf(it).contains(page) }?.let { pagesOf(it) } ?: emptyList()
        } else {
            containers().flatMap { pagesOf(it) }
        }
        return list.getOrNull(list.indexOf(page) - 1)
    }

    fun gotoActivity(intent: PageIntent, pageClass: Class<*>?) {
        if (pageClass != null) {
            intent.setClassName(CommonSdk.app(), pageClass.name)
        }
        launch(intent, -1)
    }

    fun startActivity(intent: PageIntent, requestCode: Int) {
        intent.pageClass?.let { intent.setClassName(CommonSdk.app(), it.name) }
        launch(intent, requestCode)
    }

    /**
     * Without an activity to start from (and so with no result), the application starts it in a
     * new task.
     */
    private fun launch(intent: Intent, requestCode: Int) {
        val from = topActivity
        if (from == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            CommonSdk.app().startActivity(intent)
        } else if (requestCode >= 0) {
            from.startActivityForResult(intent, requestCode)
        } else {
            from.startActivity(intent)
        }
    }

    private fun affinity(intent: PageIntent?): String? {
        val info = intent?.activityInfo ?: intent?.pageName?.let { PagesHolderImpl.findInfoByPageName(it) }
        return info?.taskAffinity
    }

    private fun commit(container: PageFragmentContainer, transaction: FragmentTransaction) {
        if (container.hasSavedState()) {
            transaction.commitAllowingStateLoss()
        } else {
            transaction.commit()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity in activities) {
            return
        }
        activities.add(activity)
        if (activity is PagesContainer) {
            activity.containerId = ++lastContainerId
        }
    }

    override fun onActivityResumed(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        if (activity is PageFragmentContainer) {
            stacks.remove(activity)
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    companion object {
        private const val EXTRA_PAGE_KEY = "yx.sdk.page.key"
    }
}
