package yx.sdk.page

import android.app.Activity

/**
 * Intent action used internally to locate the activity hosting page containers.
 */
internal const val ACTION_PAGES_CONTAINER = "action.com.brivetec.moon.sdk.page.router.container"

interface PageManager {

    /**
     * 获取引用池
     *
     * @return 引用池
     */
    val pagesHolder: PagesHolder?

    /**
     * 获取 最顶层页面 的 activity
     *
     * @return 返回 最顶层页面的 activity
     */
    val topActivity: Activity?

    /**
     * 获取 最顶层的容器 即 当前显示页面父容器
     *
     * @return 返回 当前显示页面的父容器
     */
    val topContainer: PagesContainer?

    /**
     * 得到 最顶层页面
     *
     * @return 返回 最顶层页面
     */
    val topPage: Page?

    /**
     * 关闭页面
     *
     * @param step 想要退回的层数
     * @param page 满足条件的页面
     */
    fun finish(step: Int, page: Page?)

    /**
     * Closes pages sharing the affinity of the given intent.
     */
    fun finishAffinity(pageIntent: PageIntent?)

    fun finishAll()

    /**
     * requestCode comes back through onPageResult of the opening page.
     */
    fun openPageForResult(requestCode: Int, intent: PageIntent, canSameWithPre: Boolean = false)

    /**
     * 跳转页面
     *
     * @param intent 目标页面的配置信息
     * @param canSameWithPre 与上一个页面是否需要创建新的(一次新的任务链；默认false 跟随上一个任务链)
     */
    fun gotoPage(intent: PageIntent, canSameWithPre: Boolean = false)
}
