package cn.com.dranevex.car.ecology.widget.carmanage

/**
 * 车辆信息表单条目接口
 */
interface ICarItemForm {
    /**
     * 左上角标题
     */
    fun setTitle(title: String)

    /**
     * 右侧说明
     */
    fun rightText(text: String)
    /**
     * 右侧提示是否显示
     */
    fun rightTextVisible(visible: Boolean)

    /**
     * 左侧标题颜色
     */
    fun setTitleColor(title: Int)

    /**
     * 左侧标题字体大小
     */
    fun setTitleSize(title: Float)

    /**
     * 编辑框的字体颜色
     * @param color
     */
    fun setInputTextColor(color: Int)
    /**
     * 编辑框默认提示
     * @param hint
     */
    fun setInputTextHint(hint: String)

    /**
     * 编辑框字体大小
     * @param size
     */
    fun setInputTextSize(size:Float)

    /**
     * Expected values are "input" or "select"; other strings are ignored by the shown
     * implementation.
     */
    fun setViewType(type: String)


    /**
     * 是否完成设置的信息
     * true为完成，false为未完成
     */
    fun isComplete(): Boolean

    fun arrowVisible(visible: Boolean)

    /**
     * Reads and writes whichever child the current view type shows.
     */
    var value : String
}
