/*
 * Holds the settings for an MNDialog. Callers chain Builder setters, and build() then passes the
 * builder to the constructor, which copies each builder field once. Later changes to the builder
 * therefore do not change a config that is already built.
 */
package com.brivetec.moon.ui.dialog.config

import android.content.Context
import android.view.Gravity
import android.view.View

class MNDialogConfig(builder: MNDialogConfig.Builder) {

    var context: Context? = null
    var themeResId: Int? = null
    var contentView: View? = null
    var animation: Int? = null
    var gravity: Int? = null
    var isCancel = true

    init {
        this.context = builder.context
        this.themeResId = builder.themeResId
        this.gravity = builder.gravity
        this.isCancel = builder.isCancel
        this.animation = builder.animation
        this.contentView = builder.contentView
    }
    /**
     * If a setter is never called, the defaults are centered gravity, theme and animation 0,
     * cancelable true, and no context or content view.
     */
    class Builder(){
        var gravity: Int? = Gravity.CENTER
        var context: Context? = null
        var themeResId: Int?= 0
        var isCancel: Boolean = true
        var animation : Int = 0
        /**
         * Only setContentView, inside the builder, can assign this.
         */
        var contentView: View? = null
            private set

        fun build() : MNDialogConfig {
            return MNDialogConfig(this)
        }
        /**
         * Delegates to setGravity2, which also accepts null; the chained setters take only
         * non-null values.
         */
        fun setGravity(gravity: Int): MNDialogConfig.Builder{
            setGravity2(gravity)
            return this
        }

        fun setThemeResId(themeResId: Int): MNDialogConfig.Builder{
            setThemeResId2(themeResId)
            return this
        }

        fun setAnimation(animation: Int): MNDialogConfig.Builder{
            this.animation = animation
            return this
        }

        fun setCancel(isCancel: Boolean): MNDialogConfig.Builder{
            this.isCancel = isCancel
            return this
        }

        fun setContentView(contentView: View): MNDialogConfig.Builder{
            this.contentView = contentView
            return this
        }

        fun setContext(context: Context): MNDialogConfig.Builder{
            this.context = context
            return this
        }

        fun setGravity2(gravity: Int?) {
            this.gravity = gravity
        }

         fun setThemeResId2(themeResId: Int?) {
            this.themeResId = themeResId
        }
    }
}
