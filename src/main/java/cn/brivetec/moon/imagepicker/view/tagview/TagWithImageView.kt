/*
 * A RelativeLayout that inflates a tag layout into itself and places StateTagView tags over it at
 * given pixel offsets. Each addTag call builds a tag, sets its direction and text, and attaches a
 * layout listener that only records and logs the text size. It then picks margins by direction and
 * adds the tag to the inflated inner container.
 */
package cn.brivetec.moon.imagepicker.view.tagview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.dranevex.car.ecology.R

class TagWithImageView @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(mContext, attrs, defStyleAttr) {

    /**
     * Must stay declared above init, because Kotlin runs initializers in order and init reads this
     * field.
     */
    protected val mContext: Context = mContext
    protected val logTag = TagWithImageView::class.java.simpleName

    /**
     * Inflating into this view makes the layout's children, including the tag container, available
     * to addTag.
     */
    init {
        val infalter = LayoutInflater.from(this.mContext)
        infalter.inflate(R.layout.tag_image_text_layout, this)
    }


    fun addTag(direction: TagDirection,xPosition: Int,yPosition: Int,descText: String){
        val targetTag = StateTagView(mContext)
        targetTag.direction = direction
        targetTag.descText = descText

        var tagParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        var width = 0
        var height = 0
        val tagDescView = targetTag.findViewById(R.id.tagDescView) as TextView

        // Size is only known after layout; record it on the first pass, log it and detach on the next
        tagDescView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if(width == 0 || height == 0) {
                    width = tagDescView.getWidth()
                    height = tagDescView.getHeight()
                }else{
                    Log.d(logTag, "textView的宽度："+width+",textView的高度："+height)
                    tagDescView.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                }
            }
        })
        // Runs before any layout pass, so this always logs 0 for both values.
        Log.d(logTag, "textView宽度："+width+",textView的高度："+height)

        // Example: FROM_RIGHT with x=20, y=50 gives a right margin of 20 and a top margin of 50
        // from the right edge; the other directions offset from the top-left.
        when(direction){
            TagDirection.FROM_LEFT -> {
                tagParams.setMargins(xPosition, yPosition, 0, 0)
            }
            TagDirection.FROM_TOP -> {
                tagParams.setMargins(xPosition, yPosition, 0, 0)
            }
            TagDirection.FROM_RIGHT -> {
                tagParams.setMargins(0, yPosition, xPosition, 0)
                tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
            TagDirection.FROM_BOTTOM -> {
                tagParams.setMargins(xPosition, yPosition, 0, 0)
            }
        }
        // Looked up again on each call.
        val layoutViewContainer = findViewById(R.id.tagImageViewLayout) as RelativeLayout
        layoutViewContainer.addView(targetTag, tagParams)
    }
}
