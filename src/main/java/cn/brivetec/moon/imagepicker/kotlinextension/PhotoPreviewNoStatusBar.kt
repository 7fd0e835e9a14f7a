package cn.brivetec.moon.imagepicker.kotlinextension

import android.content.Context
import android.content.Intent
import cn.brivetec.moon.imagepicker.ibean.IImageTitleBean
import cn.brivetec.moon.imagepicker.newchoose.activity.MNPreviewActivity

/**
 * Opens the grouped picker's full-screen preview (no status bar) of the titled images at position.
 */
fun Context.photoPreviewNoStatusBar(imageList: List<IImageTitleBean>, position: Int) {
    startActivity(Intent(this, MNPreviewActivity::class.java)
        .putParcelableArrayListExtra("imageList", ArrayList(imageList))
        .putExtra("position", position))
}
