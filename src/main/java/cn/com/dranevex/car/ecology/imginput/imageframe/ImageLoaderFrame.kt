package cn.com.dranevex.car.ecology.imginput.imageframe

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.brivetec.moon.imagepicker.view.MNPickerView
import cn.com.dranevex.car.ecology.R
import cn.com.dranevex.car.ecology.imginput.view.setScaleType

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageScaleType

import java.io.File
import java.io.FileOutputStream

import com.nostra13.universalimageloader.core.assist.ImageSize as BannerSize
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer as ConnectionManager
import unnamed.FadeInDisplayer
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.DisplayImageOptions as ImageOptions
import unnamed.ImagePicker
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener as LoadingListener
import unnamed.PickerImageAware
import unnamed.PreviewImageLoader
import unnamed.RoundedCornerProvider

/**
 * 图片加载框架统一入口
 */
class ImageLoaderFrame : PreviewImageLoader {
    /**
     * Appends path to the external storage root plus a separator and creates any missing
     * directories. The absolute path is returned whether or not mkdirs succeeded, so a later write
     * into it can still fail.
     */
    internal fun createDir(path: String): String {
        val sdcardDir = File(getSDCardPath() + path)
        if (!sdcardDir.exists()) {
            sdcardDir.mkdirs()
        }
        return sdcardDir.absolutePath
    }

    private fun getSDCardPath(): String {
        return Environment.getExternalStorageDirectory().toString() + File.separator
    }

    /**
     * 将图片保存到 targetPath 并通知系统扫描，成功返回 true
     */
    override fun downloadPicture(mContext: Context?, imagePath: String?, targetPath: String?): Boolean {
        // If any argument is null, the method returns false before anything is loaded.
        if (mContext == null || imagePath == null || targetPath == null) {
            return false
        }
        try {
            val imageLoader = ImageLoader.getInstance()
            // The memory cache is checked first with imagePath as the key. On a miss,
            // loadImageSync fetches the image and blocks the calling thread until it is decoded or
            // fails.
            var bitmap = imageLoader.memoryCache[imagePath]
            if (bitmap == null) {
                bitmap = ImageLoader.getInstance().loadImageSync(imagePath)
            }
            if (bitmap != null) {
                val outFile = File(targetPath)
                val fos = FileOutputStream(outFile)
                // Quality 100 writes the JPEG at maximum quality, and FileOutputStream replaces
                // any existing file at targetPath.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                // The scan makes the new file visible to media providers such as the gallery. It
                // runs asynchronously, and true is returned without waiting for it.
                MediaScannerConnection.scanFile(mContext, arrayOf(outFile.path), null, null)
                return true
            }
        } catch (e: Exception) {
        }
        // Reached when no bitmap could be obtained or any step threw, because the exception is
        // swallowed.
        return false
    }

    /**
     * 返回 netVideo 的缩略图
     */
    fun getNetVideo(context: Context, videoUrl: String?, mnPickerView: MNPickerView) {
        // Extraction and the file write run on a new background thread, so the method returns at
        // once and reports nothing to the caller. Every failure is swallowed silently.
        Thread(object : Runnable {
            override fun run() {
                if (!videoUrl.isNullOrEmpty()){
                    try {
                        val retriever = MediaMetadataRetriever()
                        // An empty header map is passed so the retriever can read the remote URL.
                        retriever.setDataSource(videoUrl, HashMap())
                        // frameAtTime without a time argument asks for a representative frame.
                        // Null means no frame could be decoded, and nothing is saved.
                        val bitmap = retriever.frameAtTime

                        // Releasing right after the frame is taken frees the retriever's native
                        // resources before the slower file write.
                        retriever.release()
                        if (bitmap != null) {
                            val sdcard = Environment.getExternalStorageDirectory().toString() + "/mljr_save_pic/temp"
                            var savePath = createDir(sdcard)
                            // The name is IMG_ followed by the current time in milliseconds, so
                            // repeated calls produce distinct files unless two land in the same
                            // millisecond.
                            savePath += File.separator + "IMG_" + System.currentTimeMillis() + ".jpg"
                            val file = File(savePath)
                            val fos = FileOutputStream(file)
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                                fos.flush()
                                fos.close()
                                val finalSavePath = savePath
                                (context as Activity).runOnUiThread {
                                    ImagePicker.instance().imageLoader.loadPhoto(context, finalSavePath, mnPickerView, 320, 240)
                                }
                            } finally {
                                fos.close()
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }).start()
    }

    /**
     * 显示图像
     *
     * @param imagePath   图像路径,可以是本地也可以是网络
     * @param mnPickerView 图像显示的View 控件
     * @param width       图片显示的宽 最好写
     * @param height      图片显示的高 最好写
     */
    override fun loadPhoto(context: Context?, imagePath: String?, mnPickerView: MNPickerView?, width: Int, height: Int, imageOnLoading: Drawable) {
        // CENTER_CROP fills the view and crops the overflow. BannerSize carries width and height
        // as the target size the loader decodes toward.
        mnPickerView?.setScaleType(ImageView.ScaleType.CENTER_CROP)
        val builder = ImageOptions.Builder()
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        builder.displayer(FadeInDisplayer(500))
        // Clearing the view before loading keeps a reused picker view from showing its previous
        // image while the new one loads.
        builder.resetViewBeforeLoading(true)
        builder.showImageOnLoading(R.drawable.fontlib_glyph_default)
        builder.showImageOnLoading(imageOnLoading)
        val options = builder.build()
        val bannerSize = BannerSize(width, height)

        // The http test ignores case, so both HTTP and https URLs pass unchanged. A null or empty
        // path falls to the file branch.
        if (!imagePath.isNullOrEmpty() && imagePath.startsWith("http", true)) {
            ImageLoader.getInstance().displayImage(imagePath, PickerImageAware(mnPickerView), options, bannerSize, null, null)
        } else {
            ImageLoader.getInstance().displayImage("file://$imagePath", PickerImageAware(mnPickerView), options, bannerSize, null, null)
        }
    }

    /**
     * FIT_CENTER shows the whole image, unlike the cropping used by the loadPhoto overloads.
     */
    override fun loadPreviewPhoto(context: Context?, imagePath: String?, mnPickerView: MNPickerView?, width: Int, height: Int) {
        mnPickerView?.setScaleType(ImageView.ScaleType.FIT_CENTER)
        val builder = ImageOptions.Builder()
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        builder.displayer(FadeInDisplayer(500))
        builder.resetViewBeforeLoading(true)
        builder.showImageOnLoading(R.drawable.fontlib_hint)
        val options = builder.build()

        // A zero width or height leaves the target size null, which lets the loader choose the
        // size itself.
        var bannerSize : BannerSize? = null
        if (width != 0 && height != 0) {
            bannerSize = BannerSize(width, height)
        }

        if (!imagePath.isNullOrEmpty() && imagePath.startsWith("http", true)) {
            // For a remote image with a known width but zero height, the image is loaded once to
            // learn its aspect ratio. The parent's height is then set from that ratio, and the
            // image is displayed again at the computed size.
            if (width != 0 && height == 0) {
                ImageLoader.getInstance().displayImage(imagePath, PickerImageAware(mnPickerView), options, object : LoadingListener {
                    override fun onLoadingStarted(imageUri: String?, view: View?) {

                    }

                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        // A missing bitmap falls back to 1 by 1, giving a rate of 1.
                        val imageHeight = loadedImage?.height ?: 1
                        val imageWidth = loadedImage?.width ?: 1
                        var rate = imageHeight.toFloat() / imageWidth
                        // The rate never drops below 1, so the height is at least the width. A
                        // 1200 wide by 800 high image with width 400 gives 0.67, raised to 1,
                        // height 400. An 800 wide by 1200 high image gives 1.5, height 600.
                        if (rate < 1)
                            rate = 1f
                        // The view's parent must be a RelativeLayout; otherwise the cast throws
                        // inside the listener.
                        val layoutParams = (view?.parent as RelativeLayout).layoutParams
                        layoutParams.height = (width * rate).toInt()
                        bannerSize = BannerSize(width, (width * rate).toInt())
                        // The second display passes the computed size and no listener, so it does
                        // not trigger this callback again.
                        ImageLoader.getInstance().displayImage(imagePath, PickerImageAware(mnPickerView), options, bannerSize, null, null)
                    }

                    override fun onLoadingCancelled(imageUri: String?, view: View?) {

                    }

                    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {

                    }
                }, null)
            } else {
                // Covers remote images where both sizes are set, or where width is zero, in which
                // case bannerSize is null.
                ImageLoader.getInstance().displayImage(imagePath, PickerImageAware(mnPickerView), options, bannerSize, null, null)
            }
        } else {
            ImageLoader.getInstance().displayImage("file://$imagePath", PickerImageAware(mnPickerView), options, bannerSize, null, null)
        }
    }

    // 预播放视频界面
    override fun previewVideo(context: Context?, path: String) {
        // Only path is used. Context is ignored, and VideoUtils opens the player page with
        // isActivity left at its default of true.
        VideoUtils.previewVideo(path)
    }

    override fun recordVideo(context: Context?, duration: Int, desc: String) {
        // Only duration is forwarded, as the maximum time. desc is not passed on, so the recorder
        // gets no readMe and the default minimum of 5.
        VideoUtils.recordVideo(duration)
    }

    /**
     * Follows the same steps as the overload that takes imageOnLoading, but the loading
     * placeholder is a fixed colour drawable rather than one supplied by the caller.
     */
    override fun loadPhoto(context: Context?, imagePath: String?, mnPickerView: MNPickerView?, width: Int, height: Int) {
        mnPickerView?.setScaleType(ImageView.ScaleType.CENTER_CROP)
        val builder = ImageOptions.Builder()
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        builder.displayer(FadeInDisplayer(500))
        builder.resetViewBeforeLoading(true)
        builder.showImageOnLoading(R.drawable.fontlib_glyph_default)
        builder.showImageOnLoading(ColorDrawable(Color.parseColor("#F1F1F2")))
        val options = builder.build()
        val bannerSize = BannerSize(width, height)

        if (!imagePath.isNullOrEmpty() && imagePath.startsWith("http", true)) {
            ImageLoader.getInstance().displayImage(imagePath, PickerImageAware(mnPickerView), options, bannerSize, null, null)
        } else {
            ImageLoader.getInstance().displayImage("file://$imagePath", PickerImageAware(mnPickerView), options, bannerSize, null, null)
        }
    }

    /**
     * 显示图像，并对图像剪切成圆角，并且必须传入RoundedCornerProvider参数，该参数决定了图像的圆角大小
     *
     * @param imagePath      图像路径,可以是本地也可以是网络
     * @param mnPickerView    图像显示的View 控件
     * @param cornerProvider 圆角参数设置，决定了图像圆角的实现
     * @param width          图片显示的宽 最好写
     * @param height         图片显示的高 最好写
     */
    override fun loadPhoto(context: Context?, imagePath: String?, cornerProvider: RoundedCornerProvider?, mnPickerView: MNPickerView?, width: Int, height: Int) {
        mnPickerView?.setScaleType(ImageView.ScaleType.CENTER_CROP)
        val builder = ImageOptions.Builder()
        builder.bitmapConfig(Bitmap.Config.RGB_565)
        builder.cacheInMemory(true)
        builder.cacheOnDisk(true)
        builder.considerExifParams(true)
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        // cornerProvider must be non-null. Only the first entry of cornerRadii, truncated to Int,
        // is used as the radius for every corner. This rounded displayer takes the place of the
        // fade-in used by the other loaders.
        builder.displayer(ConnectionManager(cornerProvider!!.cornerRadii()[0].toInt()))
        builder.resetViewBeforeLoading(true)
        builder.showStubImage(R.drawable.image_frame_loading)
        builder.showImageOnLoading(R.drawable.image_frame_loading)
        val options = builder.build()
        val bannerSize = BannerSize(width, height)

        if (!imagePath.isNullOrEmpty() && imagePath.startsWith("http", true)) {
            ImageLoader.getInstance().displayImage(imagePath, PickerImageAware(mnPickerView), options, bannerSize, null, null)
        } else {
            ImageLoader.getInstance().displayImage("file://$imagePath", PickerImageAware(mnPickerView), options, bannerSize, null, null)
        }
    }

    /**
     * Calling this leaves the loader's memory cache untouched, so cached images stay available.
     */
    override fun clearMemoryCache(context: Context?) {
        // 不清理缓存
    }
}
