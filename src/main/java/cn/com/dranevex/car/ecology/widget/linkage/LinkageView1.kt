/*
 * Shows a full-size RecyclerView, an optional letter bar on the right edge, and at most one nested
 * LinkageView1 child that slides in from the right over part of the width. addLinkageChild creates
 * or reuses the child; when the child is already shown with a different adapter, the request is
 * passed one level deeper, so levels form a chain. slideIn and slideOut animate the child's
 * translationX and record progress in state, moving from HIDE or SHOW to ANIM and then to SHOW or
 * HIDE. slideIn checks this state so it does not start while an animation is running. Back
 * handling closes levels from the deepest one outward.
 */
package cn.com.dranevex.car.ecology.widget.linkage

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.dranevex.car.ecology.R
import com.brivetec.moon.sdk.app.base.adapter.AbsAdapter
import com.brivetec.moon.sdk.app.base.adapter.holders.BaseViewHolder
import com.brivetec.moon.sdk.base.util.addOnAnimListener
import com.brivetec.moon.sdk.base.util.getPx
import com.brivetec.moon.sdk.base.util.ViewUtil

class LinkageView1 : RelativeLayout {

    companion object {
        const val DEFAULT_ANIM_TIME = 200L
        const val HIDE = 0
        const val SHOW = 1
        /**
         * Marks a running animation; slideIn does nothing while this is set or while the child is
         * already shown.
         */
        const val ANIM = -1
    }

    private var state = HIDE
    private val layoutManager = LinearLayoutManager(context)
    val recyclerView = RecyclerView(context)
    private var letterBar : LetterBarView? = null


    /**
     * Used as the child's off-screen offset and slide distance; on a child it is replaced in
     * attachChild by the parent's width times occupy.
     */
    private var screenWidth  = ViewUtil.getScreenWidth()


    private var child: LinkageView1? = null

    /**
     * When non-null, it is made visible on slide-in and faded out and set to GONE on slide-out,
     * together with the child.
     */
    private var placeHolder :View?= null

    constructor(context: Context) : super(context, null) {
        addView(recyclerView, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        addView(recyclerView, -1, -1)
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(recyclerView, -1, -1)
    }

    private fun setAdapter(adapter: RecyclerView.Adapter<BaseViewHolder>) {
        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    fun addLetterBar() {
        letterBar = LetterBarView(context)
        // Aligned to the parent's right edge, so the bar overlays the end of the list rather than
        // taking space from it.
        val barParam = LayoutParams(20.getPx(), ViewGroup.LayoutParams.MATCH_PARENT).apply {
            addRule(ALIGN_PARENT_RIGHT)
            topMargin = 30.getPx()
            bottomMargin = 20.getPx()
            leftMargin = 10.getPx()
        }
        addView(letterBar, barParam)
    }

    /**
     * Sizes the child to the given share of this view's width, parks it off screen to the right
     * and then slides it in.
     */
    fun attachChild(linkageView: LinkageView1, occupy: Float) {
        // For example, screenWidth 1920 with occupy 0.5 gives a child 960 wide; 960 is also its
        // starting translationX, so it begins just past its right edge.
        val screenW = screenWidth * occupy
        child!!.apply {
            screenWidth = screenW.toInt()
        }
        val params = LayoutParams(child!!.screenWidth, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            addRule(ALIGN_PARENT_RIGHT)
        }
        child?.apply {
            translationX = screenWidth.toFloat()
        }
        // The child stays invisible until slideIn's onStart runs, so it is not seen before the
        // animation begins.
        child?.visibility = View.INVISIBLE
        addView(linkageView, params)
        slideIn()
    }

    fun init(adapter: RecyclerView.Adapter<BaseViewHolder>, layoutManager: RecyclerView.LayoutManager,
             hasLetterBar : Boolean = false) {
        // The layout manager is set first so that the other overload keeps it and does not install
        // the default LinearLayoutManager.
        recyclerView.layoutManager = layoutManager
        init(adapter,hasLetterBar)
    }

    fun init(adapter: RecyclerView.Adapter<BaseViewHolder>, hasLetterBar : Boolean = false) {
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = layoutManager
        }
        setAdapter(adapter)
        if(hasLetterBar){
            addLetterBar()
        }
    }

    fun addLinkageChild(adapter: AbsAdapter<*>, occupy: Float, layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context),
    hasLetterBar : Boolean = false) {
        if (child == null) {
            child = LinkageView1(context)
            child!!.init(adapter, layoutManager ,hasLetterBar)
            child!!.setBackgroundResource(R.drawable.common_white_bg_shape)
            attachChild(child!!, occupy)
        } else {
            // While shown with a different adapter, the request is passed down to the next level
            if (state != HIDE && child!!.recyclerView.adapter != adapter) {
                child!!.addLinkageChild(adapter, occupy, layoutManager ,hasLetterBar)
            } else {
                // With the same adapter, only the data is refreshed; otherwise the child is
                // rebound. slideIn then shows the child, and child.slideOut closes any deeper
                // levels.
                if (child!!.recyclerView.adapter == adapter) {
                    adapter.notifyDataSetChanged()
                } else  {
                    child!!.init(adapter,hasLetterBar)
                }
                slideIn()
                child!!.slideOut()
            }
        }
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    fun setOnTouchingLetterChangedListener(listener: LetterBarView.OnTouchingLetterChangedListener) {
        letterBar?.let {
            it.setOnTouchingLetterChangedListener(listener)
        }
    }

    fun setTextView(textView :TextView){
        letterBar?.let {
            it.setTextView(textView)
        }
    }

    /**
     * Returns true when the back press closed a level, so the caller does not handle it further.
     */
    fun onBackPress() : Boolean {
        return if(state == SHOW) {
            slideOut(fromBack = true);
            true;
        } else {
            false;
        }
    }

    fun slideIn(duration: Long = DEFAULT_ANIM_TIME) {
        if (state != ANIM && state != SHOW) {
           // Slides from the child's width back to 0; it falls back to 0 when there is no child.
           val animator = ObjectAnimator.ofFloat(child, "translationX", child?.screenWidth?.toFloat()?:0f, 0f).also {
               it.duration = duration
               addOnAnimListener(it, onStart = {
                   placeHolder?.apply {
                       this.visibility = View.VISIBLE
                   }
                   child?.visibility = View.VISIBLE
                   state = ANIM
               }, onEnd = {
                   state = SHOW
               })
           }


            animator.start()
        }
    }

    /**
     * Hides the child, deepest level first. Returns false when already hidden.
     */
    fun slideOut(duration: Long = DEFAULT_ANIM_TIME, fromBack : Boolean = false) : Boolean {
        // Returning false tells the parent level that nothing was open here.
        if(state == HIDE) return false;
        val subView = child
        // On back press only the deepest shown level is closed
        if(subView!!.slideOut(fromBack = fromBack) && fromBack) {
            return true;
        }

        // The placeholder fades out over the same duration as the slide.
        val anim1 = ObjectAnimator.ofFloat(placeHolder, "alpha", 1f, 0f).also {
            it.duration = duration
        }

        val anim = ObjectAnimator.ofFloat(subView, "translationX", 0f, subView.screenWidth.toFloat()).also {
            it.duration = duration
            addOnAnimListener(it,onStart = {
                state = ANIM
            },onEnd = {
                child?.visibility = View.INVISIBLE;
                placeHolder?.apply {
                    this.visibility = View.GONE;
                }
                state = HIDE
            })
        }

        if(placeHolder != null) {
            anim1.start();
        }

        // If an animation is already running, the slide is skipped, but true is still returned.
        if (state != ANIM) {
            anim.start();
        }
        return true;
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Here fromBack is false, so the child's recursive slideOut does not stop early and every
        // open level below is closed as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && state == SHOW) {
            slideOut()
            return true
        }
        return false
    }
}
