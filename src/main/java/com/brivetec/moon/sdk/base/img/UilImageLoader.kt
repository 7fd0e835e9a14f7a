package com.brivetec.moon.sdk.base.img

import android.widget.ImageView
import com.brivetec.moon.sdk.CommonSdk
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware

/**
 * [IImageLoader] over Universal Image Loader; the host app configures it, else its defaults are used.
 */
object UilImageLoader : IImageLoader {

    /**
     * Initialises the shared loader on first use when the host app has not, so a bind never runs
     * on an uninitialised loader.
     */
    private fun loader(): ImageLoader = ImageLoader.getInstance().apply {
        if (!isInited) init(ImageLoaderConfiguration.createDefault(CommonSdk.app()))
    }

    override fun bind(view: ImageView, url: String?) {
        loader().displayImage(url, view)
    }

    override fun bind(view: ImageView, url: String?, options: DisplayImageOptions?) {
        loader().displayImage(url, view, options)
    }

    override fun bind(view: ImageView, url: String?, size: ImageSize) {
        // Wrapping the view lets the image be decoded for the given target size; the nulls are
        // options and the two listeners.
        loader().displayImage(url, ImageViewAware(view), null, size, null, null)
    }

    override fun bind(view: ImageView, url: String?, cache: Boolean) {
        // Only the two cache flags are set; every other option keeps the builder's default.
        val options = DisplayImageOptions.Builder().cacheInMemory(cache).cacheOnDisk(cache).build()
        loader().displayImage(url, view, options)
    }

    override fun bind(view: ImageView, url: String?, options: DisplayImageOptions?, cache: Boolean) {
        val builder = DisplayImageOptions.Builder()
        // The options passed in are copied first, so their caching is overridden here and the
        // caller's object is not changed.
        if (options != null) builder.cloneFrom(options)
        loader().displayImage(url, view, builder.cacheInMemory(cache).cacheOnDisk(cache).build())
    }
}
