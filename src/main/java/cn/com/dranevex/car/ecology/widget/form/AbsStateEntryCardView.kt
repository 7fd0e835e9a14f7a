/*
 * Base for a form entry card that shows one of several states, keeping a title, description and
 * title description for the normal, success, doing and error states in StateInfoModel objects.
 * Each text setter writes into those models and then calls refreshState, which reapplies the
 * current state through the matching set method and so through the subclass's on hook. Subclasses
 * provide initView, which runs first in init, and the hooks that render each state. The init block
 * then reads layout attributes and feeds them through the setters.
 */
package cn.com.dranevex.car.ecology.widget.form

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import cn.com.dranevex.car.ecology.R

import com.brivetec.moon.sdk.base.util.getPx
import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * 带状态的表单入口卡片基类
 * 状态：-1 未激活，0 正常，1 成功，2 错误，3 验证中
 */
@SuppressWarnings("unused")
abstract class AbsStateEntryCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The states are -1 inactive, 0 normal, 1 success, 2 error and 3 doing; isActive is true for
     * every value except -1.
     */
    open fun getState(): Int = curState
    open fun isSuccess(): Boolean = getState() == 1
    open fun isError(): Boolean = getState() == 2
    open fun isActive(): Boolean = getState() != -1


    open fun setState(state: Int) {
        curState = state
    }


    /**
     * 更新展示的文案，图标等
     */
    fun refreshState() {
        // Each branch re-enters a set method with null text, which writes the same state again and
        // calls the on hook with null, so hooks get null here. State 3 matches no branch, so a
        // refresh while doing leaves the view as it is.
        when (getState()) {
            1 -> setSuccess()
            2 -> setError()
            0 -> setNormal()
            -1 -> setUnActive()
        }
    }

    /**
     * 设置"验证中"状态表现(异步逻辑时更新状态)
     */
    open fun setDoing(text: CharSequence? = null) {
        setState(3)
        onDoing(text)
    }

    /**
     * 设置"正常"状态表现(初始化状态，可不调用)
     */
    open fun setNormal(text: CharSequence? = null) {
        setState(0)
        onNormal(text)
    }


    /**
     * 设置"错误"状态表现(验证失败)
     */
    open fun setError(text: CharSequence? = null) {
        setState(2)
        onError(text)
    }

    /**
     * 设置"成功"状态表现(验证通过)
     */
    open fun setSuccess(text: CharSequence? = null) {
        setState(1)
        onSuccess(text)
    }

    open fun setUnActive(text: CharSequence? = null) {
        setState(-1)
        onUnActive(text)
    }

    open fun setTitleSize(pxSize: Int) {

    }

    open fun setTitle(text: CharSequence) {
        stateInfoNormal.title = text
        // The normal title is always replaced, but the doing, error and success titles take the
        // text only while they are still empty, so titles already set for those states are kept.
        if (stateInfoDoing.title.isNullOrEmpty()) {
            stateInfoDoing.title = text
        }
        if (stateInfoError.title.isNullOrEmpty()) {
            stateInfoError.title = text
        }
        if (stateInfoSuccess.title.isNullOrEmpty()) {
            stateInfoSuccess.title = text
        }
        refreshState()
    }
    open fun setTitleDesc(text: CharSequence) {
        stateInfoNormal.titleDesc = text
        // Unlike the title, the title description is shared, and all four models are overwritten.
        stateInfoSuccess.titleDesc = text
        stateInfoDoing.titleDesc = text
        stateInfoError.titleDesc = text
        refreshState()
    }
    /**
     * 在读取布局属性之前初始化子类视图
     */
    abstract fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)

    open fun getDefNormalDesc(): String = "未完成"
    open fun getDefSuccessDesc(): String = "已通过"
    /**
     * These defaults copy the normal title at the moment they are called; in init they run after
     * setTitle, so they yield the aseTitle value.
     */
    open fun getDefSuccessTitle(): String = "${stateInfoNormal.title}"
    open fun getDefErrorDesc(): String = "未通过"
    open fun getDefErrorTitle(): String = "${stateInfoNormal.title}"
    var stateInfoNormal: StateInfoModel = StateInfoModel()
    var stateInfoSuccess: StateInfoModel = StateInfoModel()
    var stateInfoDoing: StateInfoModel = StateInfoModel(desc = "验证中")
    var stateInfoError: StateInfoModel = StateInfoModel()
    /**
     * This starts at 0 before init runs, so the refreshes made during init render the normal
     * state.
     */
    private var curState: Int = 0


    /**
     * not null
     */
    open fun setDesc(text: CharSequence) {
        stateInfoNormal.desc = text
        refreshState()
    }


    open fun setSuccessDesc(text: CharSequence) {
        stateInfoSuccess.desc = text
        refreshState()
    }

    open fun setSuccessTitle(text: CharSequence) {
        stateInfoSuccess.title = text

        refreshState()
    }


    open fun setErrorDesc(text: CharSequence) {
        stateInfoError.desc = text

        refreshState()
    }


    open fun setErrorTitle(text: CharSequence) {
        stateInfoError.title = text

        refreshState()
    }

    open fun setDescImage(@DrawableRes imgId: Int) {
        // The image goes straight to the subclass hook, and the refresh that follows re-renders
        // the current state.
        onDescImg(imgId)
        refreshState()
    }

    abstract fun onDescImg(@DrawableRes imgId: Int)

    abstract fun onDoing(text: CharSequence?)

    abstract fun onNormal(text: CharSequence?)

    abstract fun onUnActive(text: CharSequence?)

    abstract fun onSuccess(text: CharSequence?)

    abstract fun onError(text: CharSequence?)


    init {
        initView(context, attrs, defStyleAttr, 0)
        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.AbsStateEntryCardView, defStyleAttr, 0)
        // The title is set before the per-state texts, so the default titles derived from
        // stateInfoNormal.title see the layout title; every setter call here triggers a refresh.
        setTitle(attributeArray.getString(R.styleable.AbsStateEntryCardView_aseTitle) ?: "")

        // This falls back to 18.getPx() when aseTitleSize is absent; the base setTitleSize does
        // nothing with the value.
        setTitleSize(attributeArray.getDimensionPixelOffset(
                R.styleable.AbsStateEntryCardView_aseTitleSize, 18.getPx()))
        setTitleDesc(attributeArray.getString(R.styleable.AbsStateEntryCardView_aseTitleDesc) ?: "")
        setDesc(attributeArray.getString(R.styleable.AbsStateEntryCardView_aseDesc) ?: getDefNormalDesc())
        setSuccessTitle(attributeArray.getString(R.styleable.AbsStateEntryCardView_aseSuccessTitle)
                ?: getDefSuccessTitle())
        setSuccessDesc(attributeArray.getString(R.styleable.AbsStateEntryCardView_aseSuccessDesc)
                ?: getDefSuccessDesc())
        setErrorTitle(attributeArray.getString(R.styleable.AbsStateEntryCardView_aseErrorTitle)
                ?: getDefErrorTitle())
        setErrorDesc(attributeArray.getString(R.styleable.AbsStateEntryCardView_aseErrorDesc)
                ?: getDefErrorDesc())

        // The array is released only after every attribute has been read, and it must not be
        // touched afterwards.
        attributeArray.recycle()
    }

    data class StateInfoModel(var title: CharSequence = "",
                              var desc: CharSequence = "",
                              var titleDesc: CharSequence = "") : BaseModel()
}
