/*
 * Collects action entries, a title and cancel text with optional colours, then hands them to
 * onActionEnd, which decides how to display them. Setters and addAction return the builder, so
 * calls can be chained. With autoShow set, each addAction drops any pending post of this Runnable
 * and queues it again with a delay, so run, and through it show, happens once after a burst of
 * additions. Without autoShow, the caller must call show itself.
 */
package com.brivetec.moon.sdk.app.util

import androidx.annotation.ColorInt
import com.brivetec.moon.sdk.base.Sdk

class ActionBuilder(
	private val autoShow: Boolean,
	private val onActionEnd:
		(MutableList<ActionInnerModel>, ActionBuilder)
		->
		Unit
) : Runnable
{
	private var isDescType = false

	private val actions: MutableList<ActionInnerModel> = ArrayList()

	private var titleInner: CharSequence = ""
	private var cancelText: CharSequence? = null
	private var titleTextColor: Int? = null
	private var cancelTextColor: Int? = null

	fun addAction(
		action: String,
		actionDesc: String? = null,
		@ColorInt actionTextColor: Int? = null,
		@ColorInt descTextColor: Int? = null,
		callback: (() -> Boolean)?
	): ActionBuilder =
		this.apply {
			// Latches to true once any action has a non-empty description, so later plain actions
			// don't switch it off; only setDescType can reset it.
			if (!isDescType)
			{
				isDescType = actionDesc.isNullOrEmpty().not()
			}
			actions.add(
				ActionInnerModel(
					actionName = action,
					actionDesc = actionDesc,
					actionTextColor = actionTextColor,
					descTextColor = descTextColor,
					action = callback
				)
			)
			if (autoShow)
			{
				// Reschedule so that consecutive additions trigger a single show
				Sdk.task().removeCallbacks(this@ActionBuilder)
				Sdk.task().post(this@ActionBuilder, 50)
			}
		}

	fun clearActions()
	{
		actions.clear()
	}

	override fun run()
	{
		show()
	}

	fun setTitle(title: CharSequence, @ColorInt textColor: Int? = null): ActionBuilder =
		this.apply {
			this@ActionBuilder.titleInner = title
			this@ActionBuilder.titleTextColor = textColor
		}

	fun setCancelText(text: CharSequence, @ColorInt textColor: Int? = null): ActionBuilder =
		this.apply {
			cancelText = text
			cancelTextColor = textColor
		}

	fun show(): ActionBuilder =
		this.apply {
			// The live list is passed, so the receiver sees any later addAction or clearActions on
			// this builder.
			onActionEnd.invoke(actions, this)
		}

	// Falls back to a fixed default label when setCancelText was never called.
	fun getCancelText(): CharSequence = cancelText ?: "取消"

	fun isDescType(): Boolean = isDescType

	fun setDescType(isDescType: Boolean)
	{
		this.isDescType = isDescType
	}

	fun getTitle(): CharSequence = titleInner
	fun getCancelTextColor(): Int? = cancelTextColor
	fun getTitleTextColor(): Int? = titleTextColor
}
