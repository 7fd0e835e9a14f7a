/*
 * Builds and shows a bottom-anchored dialog with one tappable row per entry in the list, called
 * like a function with the list and a builder. The builder sets whether the title row shows, the
 * title and cancel colors, and whether rows are plain centered text or inflated rows that carry a
 * description. Every row is followed by a one-pixel divider. The dialog is a lateinit local that
 * click lambdas capture before it is assigned, which works because they only fire after show.
 */
package com.brivetec.moon.sdk.app.util

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivetec.moon.sdk.app.R
import com.brivetec.moon.sdk.base.util.getColor
import com.brivetec.moon.sdk.base.util.inflating
import com.brivetec.moon.sdk.base.util.onClick
import com.brivetec.moon.sdk.base.util.px
import com.brivetec.moon.ui.dialog.config.MNDialogConfig
import com.brivetec.moon.ui.dialog.widget.MNDialog

/**
 * 功能：Action Sheet
 */
class  ActionSheetFunction(private val context: Context) : (List<ActionInnerModel>,ActionBuilder)->Unit{
    override operator  fun invoke(list:List<ActionInnerModel>,builder:ActionBuilder){
        // Declared before the views so the cancel and row listeners can capture it; it is first
        // read on a click, after it is assigned below.
        lateinit var dialog : MNDialog

       val view =  inflating(R.layout.mn_dialog_action_sheet_container)
        val actionContainer = view.findViewById<LinearLayout>(R.id.mLayoutActionsContainer)
        val titleContainer = view.findViewById<LinearLayout>(R.id.mLayoutTitleContainer)
        val txtTitle = view.findViewById<TextView>(R.id.mTxtTitle)
        val btnCancel = view.findViewById<TextView>(R.id.mBtnCancel)
        // A null or empty title hides the whole title container, so the title text and color are
        // left unset.
        if(builder.getTitle().isNullOrEmpty()){
            titleContainer.visibility = View.GONE
        }else{
            txtTitle.text = builder.getTitle()
            // Colors are applied only when non-null; otherwise the layout's own color stays.
            builder.getTitleTextColor()?.run {
                txtTitle.setTextColor(this)
            }
        }
        btnCancel.text = builder.getCancelText()
        builder.getCancelTextColor()?.run {
            btnCancel.setTextColor(this)
        }
        // Cancel only dismisses and runs no action.
        btnCancel.onClick { dialog.dismiss() }
        dialog = MNDialog(MNDialogConfig.Builder()
                .setContext(context)
                .setGravity(Gravity.BOTTOM)
                .setContentView(view)
                .setCancel(false)
                .setThemeResId(R.style.MNDialogStyle)
                .build())
        // The builder's desc type picks the row style: false gives plain text rows of height
        // 45.px, true gives inflated rows of height 65.px.
        if (!builder.isDescType()){
            list.forEach { actionData ->
                val actionBtn = TextView(context).apply {
                    setBackgroundResource(R.drawable.mn_dialog_btn_select)
                    gravity = Gravity.CENTER
                    actionData.actionTextColor?.apply {
                        setTextColor(this)
                    }?:setTextColor(Color.BLACK)
                    textSize  = 13f
                    text = actionData.actionName
                    // A null action yields null, which is not true, so such a row always dismisses
                    // the dialog.
                    onClick {
                        // action 返回 true 时保持弹窗不关闭
                        if(actionData.action?.invoke() == true){

                        }else{
                            dialog.dismiss()
                        }

                    }
                }
                // Row then divider, so the container follows list order and the last row also gets
                // a divider.
                actionContainer.addView(actionBtn,LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,45.px))
                actionContainer.addView(View(context).apply {
                    setBackgroundColor(getColor(R.color.gray_bg))
                },LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1))
            }
        }else{
            // The title is enlarged in this mode even when its container was hidden.
            txtTitle.textSize = 18f
            list.forEach { actionData ->
                val actionBtn = inflating(R.layout.mn_dialog_action_sheet_item_with_desc).apply {
                    val txtAction = findViewById<TextView>(R.id.mTxtAction)
                    val txtActionDesc = findViewById<TextView>(R.id.mTxtActionDesc)
                    // Unlike plain rows, there is no black fallback here, so a missing color keeps
                    // the item layout's color.
                    actionData.actionTextColor?.apply {
                        txtAction.setTextColor(this)
                    }
                    actionData.descTextColor?.apply {
                        txtActionDesc.setTextColor(this)
                    }
                    onClick {
                        // action 返回 true 时保持弹窗不关闭
                        if(actionData.action?.invoke() == true){
                        }else{
                            dialog.dismiss()
                        }
                    }

                    txtAction.text = actionData.actionName
                    txtActionDesc.text = actionData.actionDesc
                }
                actionContainer.addView(actionBtn,LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,65.px))

                actionContainer.addView(View(context).apply {
                    setBackgroundColor(getColor(R.color.gray_bg))
                },LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1))
            }
        }
        // Shown only after every row is added, so the sheet opens complete.
        dialog.show()
    }
}
