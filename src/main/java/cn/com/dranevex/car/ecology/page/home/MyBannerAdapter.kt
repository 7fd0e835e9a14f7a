/*
 * Banner adapter that shows each BannerBean as one image filling the banner. onCreateHolder builds
 * a bare ImageView in code with no layout file, and onBindView only loads imageUrl into that view
 * at the imageSize given to the constructor.
 */
package cn.com.dranevex.car.ecology.page.home

import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.com.dranevex.car.ecology.model.home.BannerBean

import com.brivetec.moon.sdk.base.Sdk
import com.youth.banner.adapter.BannerAdapter

import com.nostra13.universalimageloader.core.assist.ImageSize as BannerSize

class MyBannerAdapter(list: List<BannerBean>?, private val imageSize: BannerSize) :
    BannerAdapter<BannerBean, MyBannerAdapter.BannerViewHolder>(list) {
    override fun onBindView(holder: BannerViewHolder?, data: BannerBean?, position: Int, size: Int) {
        // Binding is skipped when the holder or its view is null; a null data item still passes a
        // null URL to the loader.
        holder?.imageView?.let {
            Sdk.image().bind(it, data?.imageUrl, imageSize)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        // MATCH_PARENT on both axes together with CENTER_CROP fills the whole banner page and
        // crops any part of the image that does not fit.
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    inner class BannerViewHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
