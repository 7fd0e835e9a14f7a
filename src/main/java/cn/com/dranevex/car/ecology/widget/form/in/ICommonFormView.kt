package cn.com.dranevex.car.ecology.widget.form.`in`

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Setters for one form row. Sizes are in pixels and colors are ARGB color ints, not resource ids.
 */
interface ICommonFormView {
    /**
     * 设置箭头图片
     * @param drawable 资源id
     */
    fun setArrowImg(@DrawableRes drawable:Int)
    /**
     * Hidden means invisible, not gone. The arrow's space stays reserved so the rest of the row
     * does not move.
     */
    fun setArrowImgVisible(visible:Boolean)
    /**
     * 设置左边图片
     * @param url 网络或本地路径
     */
    fun setLeftImg(url: String)
    /**
     * 设置左边图片
     * @param res 资源id
     */
    fun setLeftImg(@DrawableRes res:Int)
    /**
     * 设置右边图片
     * @param url 网络或本地路径
     */
    fun setRightImg(url: String)
    /**
     * 设置右边图片
     * @param res 资源id
     */
    fun setRightImg(@DrawableRes res: Int)
    /**
     * 设置标题
     * @param tile 文字
     */
    fun setTitle(tile: String)
    /**
     * 设置标题颜色
     * @param tile 颜色
     */
    fun setTitleColor(@ColorInt tile: Int)
    /**
     * 设置标题字体大小（单位px）
     * @param titleSize 字体大小
     */
    fun setTitleSize(titleSize:Float)
    /**
     * 设置标题值
     * @param value 文字
     */
    fun setTitleValue(value: String)
    /**
     * 设置标题值颜色
     * @param tile 颜色
     */
    fun setTitleValueColor(@ColorInt tile: Int)
    /**
     * 设置标题值字体大小（单位px）
     * @param titleSize 字体大小
     */
    fun setTitleValueSize(titleSize:Float)

}
