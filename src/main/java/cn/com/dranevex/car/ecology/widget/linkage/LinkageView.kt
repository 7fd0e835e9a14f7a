/*
 * Builds a nested list menu: each LinkageView fills itself with a RecyclerView and can hold one
 * child LinkageView laid over its right side, sized as a fraction of its own width.
 * addLinkageChild creates that child on first use. On later calls it either passes the adapter one
 * level further down the chain, refreshes the same adapter, or puts a new adapter into the
 * existing child. The state field decides whether back presses and dismissChild act, and
 * dismissChild walks down the chain of children. An optional letter bar sits on the right edge,
 * and its listener and text view setters only take effect once init has added it.
 */
package cn.com.dranevex.car.ecology.widget.linkage

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.dranevex.car.ecology.R

import com.brivetec.moon.sdk.app.base.adapter.AbsAdapter
import com.brivetec.moon.sdk.app.base.adapter.holders.BaseViewHolder
import com.brivetec.moon.sdk.base.util.ViewUtil
import com.brivetec.moon.sdk.base.util.getPx

import com.brivetec.moon.sdk.base.util.DensityUtil

class LinkageView : RelativeLayout {
    companion object {
        const val SHOW = 1
        const val HIDE = 0
        const val ANIM = -1
        const val DEFAULT_ANIM_TIME = 200L
    }

    /**
     * Starts as HIDE. dismissChild acts only when the state is not HIDE, and onBackPress and
     * onKeyUp act only when it is SHOW.
     */
    private var state = HIDE
    private var letterBar: LetterBarView? = null
    val recyclerView: RecyclerView = RecyclerView(context)
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context)
    /**
     * Each view starts at screen width, and addChildView overwrites the child's value with the
     * parent width times occupy. With a 1920-wide screen and occupy 0.5 at two levels, the widths
     * are 960 and then 480.
     */
    private var width = ViewUtil.getScreenWidth()
    private var childView: LinkageView? = null

    constructor(context: Context) : super(context, null) {
        // Added first, so the list is drawn beneath any letter bar or child view added later.
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int) : super(context, attrs, defStyle) {
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * 展开子菜单时要传入的adapter，否则不会显示子菜单内容
     */
    private fun setAdapter(adapter: RecyclerView.Adapter<BaseViewHolder>) {
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * 添加子联动菜单
     */
    fun addLinkageChild(adapter: AbsAdapter<*>, occupy: Float, layoutManager: RecyclerView.LayoutManager =
        LinearLayoutManager(context), hasLetterBar: Boolean = false) {
        if (childView == null) {
            childView = LinkageView(context)
            childView?.init(adapter, layoutManager, hasLetterBar)
            addChildView(childView!!, occupy)
        } else {
            // While this level is not hidden, a different adapter goes one level deeper instead of
            // replacing this child's content.
            if (state != HIDE && adapter != childView?.recyclerView?.adapter) {
                childView?.addLinkageChild(adapter, occupy, layoutManager, hasLetterBar)
                return
            }
            if (adapter == childView?.recyclerView?.adapter) {
                adapter.notifyDataSetChanged()
            } else {
                // Keeps the child's existing layout manager, because init only sets one when none
                // is there. The layoutManager argument therefore matters only when the child is
                // first created.
                childView?.init(adapter, hasLetterBar)
            }
            refreshState()
            childView?.dismissChild()
        }
    }

    fun init(adapter: RecyclerView.Adapter<BaseViewHolder>, layoutManager: RecyclerView.LayoutManager, hasLetterBar: Boolean = false) {
        recyclerView.layoutManager = layoutManager
        init(adapter, hasLetterBar)
    }

    fun onBackPress(): Boolean {
        return when (state) {
            SHOW -> {
                dismissChild(hide = true)
                true
            }
            else -> false
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return when {
            keyCode == KeyEvent.KEYCODE_BACK && state == SHOW -> {
                dismissChild()
                true
            }
            else -> false
        }
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    fun setOnTouchingLetterChangedListener(listener: LetterBarView.OnTouchingLetterChangedListener) {
        // Does nothing until init with hasLetterBar set has created the letter bar.
        letterBar?.setOnTouchingLetterChangedListener(listener)
    }

    fun setTextView(textView: TextView) {
        letterBar?.setTextView(textView)
    }

    private fun refreshState(time: Long = DEFAULT_ANIM_TIME) {
        when (state) {
            HIDE -> return
            SHOW -> return
            ANIM -> return
        }
    }

    /**
     * 收起子联动菜单；当前未展开时返回false
     */
    fun dismissChild(time: Long = DEFAULT_ANIM_TIME, hide: Boolean = false): Boolean {
        if (state == HIDE) return false
        // Needs childView whenever state is not HIDE. The call recurses, so dismissal starts at
        // the deepest child in the chain.
        if (childView!!.dismissChild(hide = hide)) {
            if (hide) {
            }
        }
        return true
    }

    fun init(adapter: RecyclerView.Adapter<BaseViewHolder>, hasLetterBar: Boolean = false) {
        // Only fills in the default manager, so one set by the three-argument init survives later
        // re-inits.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = layoutManager
        }
        setAdapter(adapter)
        if (hasLetterBar) addLetterBar()
    }

    private fun addLetterBar() {
        LetterBarView(context).also { sidebar ->
            val width = getPx(20)
            val params = LayoutParams(width, LayoutParams.MATCH_PARENT)
            val color = context.resources.getColor(R.color.color_b9fc_41b7)
            sidebar.setTextColor(color, color)
            params.addRule(ALIGN_PARENT_RIGHT)
            params.addRule(CENTER_VERTICAL)
            params.topMargin = DensityUtil.dip2px(context, 145f)
            params.bottomMargin = getPx(20)
            params.leftMargin = getPx(10)
            params.rightMargin = DensityUtil.dip2px(context, 5f)
            letterBar = sidebar
            addView(sidebar, params)
        }
    }

    private fun addChildView(view: LinkageView, occupy: Float) {
        childView!!.width = (width * occupy).toInt()
        val params = LayoutParams(childView!!.width, LayoutParams.MATCH_PARENT)
        params.addRule(ALIGN_PARENT_RIGHT)
        // Shifting the child by its full width places it just past the right edge, for example 960
        // for a 960-wide child. It also starts invisible.
        childView?.translationX = childView!!.width.toFloat()
        childView?.visibility = View.INVISIBLE
        addView(view, params)
        refreshState()
    }
}
