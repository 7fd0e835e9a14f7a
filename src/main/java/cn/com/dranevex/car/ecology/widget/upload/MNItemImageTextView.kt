/*
 * Compound item view that inflates a layout with an image child (mImgItem) and a text child
 * (mTxtItem) into itself and stacks them vertically. Public setters change the image, from a
 * resource, a URL or a drawable, and the text, its colour and its size. When the view is built
 * from XML, it reads the src, textSize and textColor attributes through the schema helpers. It
 * applies them right after inflating, so the child views already exist.
 */
package cn.com.dranevex.car.ecology.widget.upload

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.getImgOptionsRounded
import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.getDrawable
import com.brivetec.moon.sdk.base.util.schemaIntValue
import com.brivetec.moon.sdk.base.util.schemaResValue

class MNItemImageTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Fallback image for setImgSrc(url) when the url is null or empty. It is also passed to the
     * rounded image options for remote loads. setImgSrcDrawable uses a fixed default instead.
     */
    @DrawableRes
    var defImgResId = R.drawable.ecology_img_default

    init {
        init(context, attrs)
    }


    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflation must happen before the attribute setters below, because they look up mImgItem
        // and mTxtItem.
        LinearLayout.inflate(context, R.layout.ecology_view_image_text_item, this)
        orientation = LinearLayout.VERTICAL
        attrs?.let {

            // If the resolved drawable is null, setImgSrcDrawable shows the default image.
            setImgSrcDrawable(getDrawable(it.schemaResValue("src")))
            setTextSize(it.schemaIntValue("textSize"))
            setTextColor(it.schemaIntValue("textColor"))

        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is forced to EXACTLY at the offered size. Under wrap_content or an AT_MOST spec,
        // the view therefore takes all available width, while height keeps the parent's spec.
        val widthMod = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY)
        super.onMeasure(widthMod, heightMeasureSpec)
    }


    fun setImgSrc(@DrawableRes resId: Int) {
        findViewById<ImageView>(R.id.mImgItem).setImageResource(resId)
    }


    fun setImgSrc(url: String?) {
        if (url == null || url.isEmpty()) {
            findViewById<ImageView>(R.id.mImgItem).setImageResource(defImgResId)
        } else {
            // The url is non-empty here, and the rounded options are built around defImgResId.
            Sdk.image().bind(findViewById<ImageView>(R.id.mImgItem),  url ?: "", getImgOptionsRounded(defImgResId))
        }
    }

    fun setImgSrcDrawable(drawable: Drawable?) {
        if (drawable == null) {
            findViewById<ImageView>(R.id.mImgItem).setImageResource(R.drawable.ecology_img_default)
        } else {
            findViewById<ImageView>(R.id.mImgItem).setImageDrawable(drawable)
        }

    }

    fun setText(text: String?) {
        findViewById<TextView>(R.id.mTxtItem).text = text
    }

    fun setTextColor(textColor: Int) {
        findViewById<TextView>(R.id.mTxtItem).setTextColor(textColor)
    }

    fun setTextSize(textSize: Int) {
        // The value is taken as dp, so 14 becomes 14dp scaled by screen density.
        findViewById<TextView>(R.id.mTxtItem).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())
    }

}
