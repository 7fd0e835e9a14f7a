/*
 * Builds a form row by inflating car_evaluate_view_form into itself, then configures its title,
 * value, arrow and side images. The init block reads the CommonFormViewStyle attributes and passes
 * each through the same setters that ICommonFormView exposes, so XML and later code calls change
 * the same child views. Inflation must come before any setter, because every setter reaches a
 * child view that only exists after inflation. The value noResId (-1) marks an absent resource
 * attribute, so the image and background setters then leave whatever the layout already has.
 */
package cn.com.dranevex.car.ecology.widget.form

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.widget.form.`in`.ICommonFormView

import com.brivetec.moon.sdk.base.Sdk
import com.brivetec.moon.sdk.base.util.getColor

import kotlinx.android.synthetic.main.car_evaluate_view_form.view.*

import java.io.File

class CommonFormView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ICommonFormView {
    private val defaultTextSize: Float
    private val defaultText = ""
    private val noResId = -1

    init {
        // getDimension returns pixels, which matches the COMPLEX_UNIT_PX used by the size setters.
        defaultTextSize=resources.getDimension(R.dimen.font_mid)
        LinearLayout.inflate(context, R.layout.car_evaluate_view_form, this)

        // Unset attributes fall back to the defaults passed to each getter below.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CommonFormViewStyle, defStyleAttr, 0)
        setTitle(a.getString(R.styleable.CommonFormViewStyle_ot)?:defaultText)
        setTitleColor(a.getInt(R.styleable.CommonFormViewStyle_otc, getColor(this, R.color.font_deep)))
        setTitleSize(a.getDimension(R.styleable.CommonFormViewStyle_ots, defaultTextSize))

        setTitleValue(a.getString(R.styleable.CommonFormViewStyle_otv)?:defaultText)
        setTitleValueColor(a.getInt(R.styleable.CommonFormViewStyle_otvc, getColor(this, R.color.font_light)))
        setTitleValueSize(a.getDimension(R.styleable.CommonFormViewStyle_otvs, defaultTextSize))

        // By default the arrow is shown and both side images are hidden until an attribute turns
        // them on.
        setArrowImgVisible(a.getBoolean(R.styleable.CommonFormViewStyle_oa_s, true))
        setLeftImgVisible(a.getBoolean(R.styleable.CommonFormViewStyle_loi_s, false))
        setRightImgVisible(a.getBoolean(R.styleable.CommonFormViewStyle_roi_s, false))

        // These calls resolve to the Int overloads; with no attribute set they receive -1 and do
        // nothing.
        setLeftImg(a.getResourceId(R.styleable.CommonFormViewStyle_loi, noResId))
        setRightImg(a.getResourceId(R.styleable.CommonFormViewStyle_roi, noResId))
        setItemBg(a.getResourceId(R.styleable.CommonFormViewStyle_item_bg, noResId))
        // Recycled only after the last attribute has been read.
        a.recycle()

        orientation = LinearLayout.VERTICAL

    }

    private fun setItemBg(res: Int) {
        if (res != noResId) {
            itemLayout.setBackgroundResource(res)
        }
    }

    private fun setLeftImgVisible(visible: Boolean) {
        leftImg.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setRightImgVisible(visible: Boolean) {
        rightImg.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setArrowImgVisible(visible: Boolean) {
        // INVISIBLE keeps the arrow's space in the row, while the side images use GONE and give up
        // their space.
        arrow.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun setArrowImg(drawable: Int) {
        arrow.setImageResource(drawable)
    }

    override fun setLeftImg(url: String) {
        if(url.contains("http")){
            Sdk.image().bind(leftImg, url)
        }else{
            leftImg.setImageURI(Uri.fromFile(File(url)))
        }
    }

    override fun setRightImg(url: String) {
        if(url.contains("http")){
            Sdk.image().bind(rightImg, url)
        }else{
            rightImg.setImageURI(Uri.fromFile(File(url)))
        }
    }

    override fun setTitle(tile: String) {
        title.text=tile
    }

    override fun setTitleColor(tile: Int) {
        title.setTextColor(tile)
    }

    override fun setTitleSize(titleSize: Float) {
        // The size is always taken in pixels, not sp, so XML values and code callers must pass
        // pixel sizes.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize)
    }

    override fun setTitleValue(value: String) {
        titleValue.text=value
    }

    override fun setTitleValueColor(tile: Int) {
        titleValue.setTextColor(tile)
    }

    override fun setTitleValueSize(titleSize: Float) {
        titleValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize)
    }

    override fun setLeftImg(res: Int) {
        // A -1 leaves the current image unchanged instead of clearing it.
        if (res != noResId) {
            leftImg.setImageResource(res)
        }
    }

    override fun setRightImg(res: Int) {
        if (res != noResId) {
            rightImg.setImageResource(res)
        }
    }
}
