package com.brivetec.moon.sdk.app.base.page.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.brivetec.moon.sdk.app.R

/**
 * The title bar of a page: back, a close button for web pages, the title and menu texts.
 */
interface ITitleBarView {

    fun setTitle(title: CharSequence?)

    fun setTitleBarVisibility(visibility: Int)

    fun addMenuText(text: CharSequence?, listener: View.OnClickListener?): MenuText

    fun removeMenu(menu: View?)

    fun setCloseVisibility(visibility: Int)

    class ImplView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs), ITitleBarView {

        private val back: TextView

        private val close: TextView

        private val titleView: TextView

        private val menus: LinearLayout

        init {
            // Inflated with attachToRoot true, so the layout's views become children of this bar
            // and the findViewById calls below find them.
            LayoutInflater.from(context).inflate(R.layout.moon_sdk_page_title_bar, this, true)
            back = findViewById(R.id.moon_sdk_page_back)
            close = findViewById(R.id.moon_sdk_page_close)
            titleView = findViewById(R.id.moon_sdk_page_title)
            menus = findViewById(R.id.moon_sdk_page_menus)
        }

        fun setBackListener(listener: View.OnClickListener?) {
            back.setOnClickListener(listener)
        }

        fun setCloseListener(listener: View.OnClickListener?) {
            close.setOnClickListener(listener)
        }

        override fun setTitle(title: CharSequence?) {
            titleView.text = title
        }

        override fun setTitleBarVisibility(visibility: Int) {
            // Hides or shows the whole bar, not only the title.
            setVisibility(visibility)
        }

        override fun addMenuText(text: CharSequence?, listener: View.OnClickListener?): MenuText {
            val menu = MenuText(context)
            menu.text = text
            menu.setOnClickListener(listener)
            // Each call appends a new menu after the existing ones; adding the same text twice
            // gives two menus.
            menus.addView(menu)
            return menu
        }

        override fun removeMenu(menu: View?) {
            // The caller passes the MenuText that addMenuText returned.
            menus.removeView(menu)
        }

        override fun setCloseVisibility(visibility: Int) {
            close.visibility = visibility
        }
    }
}
