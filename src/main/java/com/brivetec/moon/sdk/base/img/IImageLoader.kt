package com.brivetec.moon.sdk.base.img

import android.widget.ImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.ImageSize

/**
 * 图片加载：把url（http、file://、drawable://...）的图片显示到ImageView
 */
interface IImageLoader {
    /**
     * Every overload accepts a null url.
     */
    fun bind(view: ImageView, url: String?)

    fun bind(view: ImageView, url: String?, options: DisplayImageOptions?)

    /**
     * Decodes the image to [size] instead of the view's size.
     */
    fun bind(view: ImageView, url: String?, size: ImageSize)

    /**
     * [cache] false reloads the image each time, for local files that change under the same url.
     */
    fun bind(view: ImageView, url: String?, cache: Boolean)

    /**
     * [options] with caching as [cache] says.
     */
    fun bind(view: ImageView, url: String?, options: DisplayImageOptions?, cache: Boolean)
}
