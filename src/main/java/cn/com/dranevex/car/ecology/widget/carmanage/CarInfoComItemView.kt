/*
 * Provides one row of a vehicle info form that works either as a free-text input or as a
 * tap-to-select field, chosen by the formViewType attribute. The constructor inflates the row
 * layout, reads each styled attribute and passes it to the matching ICarItemForm setter. Where an
 * attribute is missing, a default size, color, hint or margin is used. The stored viewType then
 * decides which child the value property reads and writes and which child isComplete checks:
 * inputEd for input rows, select for select rows.
 */
package cn.com.dranevex.car.ecology.widget.carmanage

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.util.getColorFromResource

import com.brivetec.moon.sdk.base.util.DensityUtil

/**
 * 车辆信息表单中的条目，支持输入和选择两种类型
 */
class CarInfoComItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), ICarItemForm {

    /**
     * These are the values compared against viewType. For any other string, the value getter
     * returns an empty string, the setter does nothing and setViewType changes no visibility.
     */
    companion object {
        const val INPUT_TYPE = "input"
        const val SELECT_TYPE = "select"
    }

    /**
     * 默认值
     */

    val defaultTextSize = resources.getDimension(R.dimen.text_content_middle_size)

    private val emptyText = ""

    private val hintText = "请填写"

    private val defaultMarginLeft = resources.getDimension(R.dimen.dp_32_default_value)

    /**
     * Assigned only in init. Calling setViewType later changes visibility but not this field, so
     * value and isComplete keep the mode that came from the attribute.
     */
    private var viewType: String = emptyText

    init {
        // Inflates with this view as parent, so the findViewById calls below can resolve the
        // title, inputEd, select, arrow and rightText children.
        LinearLayout.inflate(context, R.layout.item_car_info_form, this)
        // Dimensions come back in pixels from getDimension and are later applied with
        // COMPLEX_UNIT_PX, so no second density conversion happens.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CarCommonFormViewStyle, defStyleAttr, 0)
        setTitle(ta.getString(R.styleable.CarCommonFormViewStyle_formTitle) ?: emptyText)
        setTitleSize(ta.getDimension(R.styleable.CarCommonFormViewStyle_formTitleTextSize, defaultTextSize))
        setTitleColor(ta.getInt(R.styleable.CarCommonFormViewStyle_formTitleTextColor, getColorFromResource(R.color.color_333333)))
        arrowVisible(ta.getBoolean(R.styleable.CarCommonFormViewStyle_formArrowVisible, false))
        setInputTextSize(
            ta.getDimension(
                R.styleable.CarCommonFormViewStyle_formInputTextSize,
                defaultTextSize
            )
        )
        setInputTextColor(ta.getInt(R.styleable.CarCommonFormViewStyle_formInputTextColor, getColorFromResource(R.color.color_333333)))
        setInputTextHint(ta.getString(R.styleable.CarCommonFormViewStyle_formInputTextHint) ?: hintText)
        setInputMarginLeft(
            ta.getDimension(
                R.styleable.CarCommonFormViewStyle_formInputTextMarginLeft,
                defaultMarginLeft
            )
        )
        rightTextVisible(ta.getBoolean(R.styleable.CarCommonFormViewStyle_formRightTextVisible, false))
        rightText(ta.getString(R.styleable.CarCommonFormViewStyle_formRightText) ?: emptyText)
        // A missing formViewType defaults to select mode. Its setViewType call shows the arrow,
        // overriding the formArrowVisible value applied above.
        viewType = ta.getString(R.styleable.CarCommonFormViewStyle_formViewType) ?: SELECT_TYPE
        setViewType(viewType)
        // Recycled only after the last attribute read; ta must not be read after this.
        ta.recycle()
        this.orientation = LinearLayout.VERTICAL
    }

    override fun arrowVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.arrow).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 左上角标题
     */
    override fun setTitle(title: String) {
        findViewById<TextView>(R.id.title).text = title
    }

    /**
     * 右侧说明
     */
    override fun rightText(text: String) {
        findViewById<TextView>(R.id.rightText).text = text
    }

    /**
     * 右侧提示是否显示
     */
    override fun rightTextVisible(visible: Boolean) {
        findViewById<TextView>(R.id.rightText).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 下方编辑框左侧间距
     * @param left
     */
    fun setInputMarginLeft(left: Float) {
        // Fresh RelativeLayout params are built on each call, with full width and a fixed 48dp
        // height converted to pixels. This replaces any params inputEd had from XML, and toInt
        // truncates the margin, so 32.7 becomes 32 pixels.
        val layoutParam = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 48f))
        layoutParam.marginStart = left.toInt()

        findViewById<AppCompatEditText>(R.id.inputEd).layoutParams = layoutParam
    }

    /**
     * 编辑框的字体颜色
     * @param color
     */
    override fun setInputTextColor(color: Int) {
        findViewById<AppCompatEditText>(R.id.inputEd).setTextColor(color)
    }

    /**
     * 编辑框默认提示
     * @param hint
     */
    override fun setInputTextHint(hint: String) {
        findViewById<AppCompatEditText>(R.id.inputEd).hint = hint
    }

    /**
     * 编辑框字体大小
     */
    override fun setInputTextSize(size: Float) {
        findViewById<AppCompatEditText>(R.id.inputEd).setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    /**
     * 左侧标题颜色
     */
    override fun setTitleColor(color: Int) {
        findViewById<TextView>(R.id.title).setTextColor(color)
    }


    override fun setTitleSize(size: Float) {
        findViewById<TextView>(R.id.title).setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    override var value: String
        get() {
            // Input mode trims surrounding whitespace from the typed text. Select mode returns the
            // displayed text unchanged.
            when (viewType) {
                INPUT_TYPE -> {
                    return findViewById<AppCompatEditText>(R.id.inputEd).text.toString().trim()
                }

                SELECT_TYPE -> {
                    return findViewById<TextView>(R.id.select).text.toString()
                }
            }
            // Reached only when viewType is neither input nor select.
            return ""
        }
        set(v) {
            when (viewType) {
                INPUT_TYPE -> {
                    findViewById<AppCompatEditText>(R.id.inputEd).setText(v)
                }
                SELECT_TYPE -> {
                    // Setting a value also switches the select text to the normal dark color,
                    // replacing whatever color it had before.
                    findViewById<TextView>(R.id.select).setTextColor(getColorFromResource(R.color.color_333333))
                    findViewById<TextView>(R.id.select).text = v
                }
                else -> { }
            }
        }


    /**
     * 是否完成设置的信息
     * true为完成，false为未完成
     */
    override fun isComplete() = if (viewType == SELECT_TYPE) !(findViewById<TextView>(R.id.select).text.isNullOrEmpty())
        else !(findViewById<AppCompatEditText>(R.id.inputEd).text.isNullOrEmpty())

    /**
     * Exposes the edit box itself, so callers can attach watchers or filters directly.
     */
    fun getInputText(): EditText = findViewById<AppCompatEditText>(R.id.inputEd)

    /**
     * Only makes the chosen child visible and sets the arrow. It hides nothing, so the other child
     * keeps whatever visibility the layout gave it.
     */
    override fun setViewType(type: String) {
        when (type) {
            INPUT_TYPE -> {
                findViewById<EditText>(R.id.inputEd).visibility = View.VISIBLE
                arrowVisible(false)
            }
            SELECT_TYPE -> {
                findViewById<TextView>(R.id.select).visibility = View.VISIBLE
                arrowVisible(true)
            }
        }
    }

}
