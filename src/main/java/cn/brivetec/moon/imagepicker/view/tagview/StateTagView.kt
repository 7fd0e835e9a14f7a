/*
 * Shows a tag built from a TagView dot and a text label inflated together and arranged by
 * direction. Each direction change stops the dot's breathing and hides the label. It then
 * rearranges both children with RelativeLayout rules. After 300 ms it restarts the breathing, and
 * after 500 ms it reveals the label with a scale animation that grows outward from the edge next
 * to the dot. The two LayoutParams objects are reused across calls, so each call first strips
 * every rule a branch may have added.
 */
package cn.brivetec.moon.imagepicker.view.tagview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.dranevex.car.ecology.R

class StateTagView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(mContext, attrs, defStyleAttr) {

    /**
     * Null or empty values are still stored in the field, but the label keeps the text it already
     * shows.
     */
    var descText:String?=null
    set(value) {
        field=value
        if(!value.isNullOrEmpty()){
            val tagDescView=this.findViewById<TextView>(R.id.tagDescView)
            tagDescView.text=value
        }
    }

    /**
     * Every assignment, even of the same value, re-runs applyDirection and replays the whole
     * reveal sequence. The initializer skips the setter, which is why init calls applyDirection
     * itself.
     */
    var direction = TagDirection.FROM_RIGHT
        set(value) {
            field=value
            this.applyDirection()
        }

    /**
     * A square 24 dp box for the dot. With density 2.0, dpToPx gives 48.5 and toInt makes it 48
     * px.
     */
    private val headerParams: LayoutParams=LayoutParams(dpToPx(mContext,24f).toInt(),dpToPx(mContext,24f).toInt())
    /**
     * The label is sized to its text. Both params objects are mutated in place by applyDirection
     * rather than recreated.
     */
    private val descParams: LayoutParams=LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)


    /**
     * This block must follow the LayoutParams fields, because applyDirection reads them and
     * property initializers run in declaration order.
     */
    init {
        LayoutInflater.from(mContext).inflate(R.layout.layout_state_tag_view, this)
        this.applyDirection()
    }

    fun applyDirection() {
        // Clears every rule any branch may add, so rules from the previous direction don't stack
        // with the new ones. For example, CENTER_VERTICAL would otherwise remain after switching
        // to FROM_TOP.
        headerParams.removeRule(RelativeLayout.CENTER_VERTICAL)
        headerParams.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        headerParams.removeRule(RelativeLayout.RIGHT_OF)
        headerParams.removeRule(RelativeLayout.BELOW)

        descParams.removeRule(RelativeLayout.RIGHT_OF)
        descParams.removeRule(RelativeLayout.BELOW)

        // Clearing the animation drops the fillAfter end state, so the label can start hidden and
        // scale in again.
        this.findViewById<TextView>(R.id.tagDescView).clearAnimation()
        //先结束
        this.findViewById<TextView>(R.id.tagDescView).visibility=View.INVISIBLE
        // Stops the dot's breathing, so it falls back to the static shadow until doing runs again
        // in the delayed callback below.
        val operateTag=this.findViewById<TagView>(R.id.tagHeaderView).operateTag
        operateTag?.end()
        when (direction) {
            TagDirection.FROM_LEFT -> {
                // Assigning TagView.direction also re-runs its prepare. That replays the dot's
                // grow-and-shrink pulse, and the connector line isn't drawn while the pulse runs.
                this.findViewById<TagView>(R.id.tagHeaderView).direction = TagDirection.FROM_LEFT
                headerParams.addRule(RelativeLayout.CENTER_VERTICAL)
                this.findViewById<TagView>(R.id.tagHeaderView).layoutParams = headerParams
                // The dot is centred vertically on the left, with the label to its right.
                descParams.addRule(RelativeLayout.RIGHT_OF, R.id.tagHeaderView)
                this.findViewById<TextView>(R.id.tagDescView).layoutParams = descParams

                // Scales X from 0 to 1 with the pivot at the label's left edge, so the label
                // unrolls rightward away from the dot. Y stays at full size.
                val animation = ScaleAnimation(
                    0f, 1f, 1f, 1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f
                )
                animation.duration = 300L
                animation.fillAfter = true

                // Both callbacks are queued on the view's handler, with delays measured from this
                // call: breathing resumes at 300 ms and the label appears at 500 ms.
                postDelayed({
                    this.findViewById<TextView>(R.id.tagDescView).visibility=View.VISIBLE
                    this.findViewById<TextView>(R.id.tagDescView)
                        .startAnimation(animation)
                }, 500L)

                postDelayed({
                    this.findViewById<TagView>(R.id.tagHeaderView)
                        .operateTag?.doing()
                }, 300L)
            }
            TagDirection.FROM_TOP -> {

                this.findViewById<TagView>(R.id.tagHeaderView).direction = TagDirection.FROM_TOP
                headerParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                this.findViewById<TagView>(R.id.tagHeaderView).layoutParams = headerParams

                // The label sits below the horizontally centred dot.
                descParams.addRule(RelativeLayout.BELOW, R.id.tagHeaderView)
                this.findViewById<TextView>(R.id.tagDescView).layoutParams = descParams

                // Scales Y from 0 to 1 pivoting on the top edge, so the label grows downward from
                // the dot. The X pivot has no effect because the X scale stays 1.
                val animation = ScaleAnimation(
                    1f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF,
                    1f,
                    Animation.RELATIVE_TO_SELF, 0f
                )
                animation.duration = 300L
                animation.fillAfter=true

                postDelayed({
                    this.findViewById<TextView>(R.id.tagDescView).visibility=View.VISIBLE
                    this.findViewById<TextView>(R.id.tagDescView)
                        .startAnimation(animation)
                }, 500L)

                postDelayed({
                    this.findViewById<TagView>(R.id.tagHeaderView)
                        .operateTag?.doing()
                }, 300L)

            }
            TagDirection.FROM_RIGHT -> {
                this.findViewById<TagView>(R.id.tagHeaderView).direction = TagDirection.FROM_RIGHT
                headerParams.addRule(RelativeLayout.CENTER_VERTICAL)
                // The dot is placed right of the label. The label itself gets no rule, so it stays
                // at the layout's top-left.
                headerParams.addRule(RelativeLayout.RIGHT_OF, R.id.tagDescView)
                this.findViewById<TagView>(R.id.tagHeaderView).layoutParams = headerParams

                // The pivot is at the right edge, next to the dot, so the label unrolls leftward.
                val animation = ScaleAnimation(
                    0f, 1f, 1f, 1f,
                    Animation.RELATIVE_TO_SELF,
                    1f,
                    Animation.RELATIVE_TO_SELF,
                    0f
                )
                animation.duration = 300L
                animation.fillAfter = true
                postDelayed({
                    this.findViewById<TextView>(R.id.tagDescView).visibility=View.VISIBLE
                    this.findViewById<TextView>(R.id.tagDescView)
                        .startAnimation(animation)
                }, 500L)


                postDelayed({
                    this.findViewById<TagView>(R.id.tagHeaderView)
                        .operateTag?.doing()
                }, 300L)

            }
            TagDirection.FROM_BOTTOM -> {
                this.findViewById<TagView>(R.id.tagHeaderView).direction = TagDirection.FROM_BOTTOM
                headerParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                // The dot goes below the label, which again keeps its default top-left position.
                headerParams.addRule(RelativeLayout.BELOW, R.id.tagDescView)
                this.findViewById<TagView>(R.id.tagHeaderView).layoutParams = headerParams

                // The Y pivot is at the bottom edge, next to the dot, so the label grows upward.
                val animation = ScaleAnimation(
                    1f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f
                )
                animation.duration = 300L
                animation.fillAfter=true

                postDelayed({
                    this.findViewById<TextView>(R.id.tagDescView).visibility=View.VISIBLE
                    this.findViewById<TextView>(R.id.tagDescView)
                        .startAnimation(animation)
                }, 500L)


                postDelayed({
                    this.findViewById<TagView>(R.id.tagHeaderView)
                        .operateTag?.doing()
                }, 300L)


            }
            else -> {
            }
        }



    }

    fun dpToPx(context: Context, dp: Float): Float {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 lets a later toInt round to the nearest pixel instead of truncating. The
        // returned Float is therefore 0.5 above the exact pixel size.
        return dp * scale + 0.5f
    }


}
